package the.holy.catholic.bible;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as the phone's launcher would and prints what its screen shows
 */
public class Launcher extends AppTest {

    @Test
    public void start() throws Exception {

        List<String> texts = new ArrayList<>();
        collectTexts(launch().getWindow().getDecorView(), texts);
        texts.forEach(System.out::println);
    }
}
