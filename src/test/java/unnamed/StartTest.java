package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StartTest {
    @Test
    public void theMidletStartsOnTheTitle() throws Exception {
        GameScreen screen = new GameScreen((GameMIDlet) InEmulator.midlet());
        assertNotNull(screen.texts);
        assertEquals(0, screen.menu.screen);
        screen.step();
    }
}
