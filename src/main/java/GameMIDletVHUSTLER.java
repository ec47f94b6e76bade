/*
 * Handles the MIDlet lifecycle. The first startApp starts the engine, and later calls go to the
 * empty resumeGame. initialize reads the game-type JAD property into GameScreen.variant, sets the
 * splash flags from it, loads the about text and creates the GameScreen. pauseApp may set the idle
 * flag, then clears input and stops sound; destroyApp saves record 0 and clears the running flag.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class GameMIDletVHUSTLER extends MIDlet {
  private GameScreen gameScreen;
  static String aboutText = null;
  private int pauseCount;

  private String readAboutText() {
    StringBuffer buffer = new StringBuffer();
    InputStream in = null;
    ByteArrayOutputStream out = null;


    try {
      in = getClass().getResourceAsStream("/migAbout.txt");
      if (in == null) {
        throw new IllegalArgumentException();
      }
      out = new ByteArrayOutputStream();
      int ch;
      while ((ch = in.read()) != -1) {
        out.write(ch);
      }
      buffer.append(new String(out.toByteArray(), "UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
          out = null;
        } catch (Exception ex) {

        }
      }
      if (in != null) {
        try {
          in.close();
          in = null;
        } catch (Exception ex) {

        }
      }
    }
    // Each '#' becomes a line break, e.g. "a#b" gives two lines.
    return buffer.toString().replace('#', '\n');
  }
  public static int startCount=0;
  protected void startApp() {
    // startCount is static, so it persists while the class stays loaded, and only the first call
    // starts the engine.
    if (startCount==0){
      new GameEngine(this).start();
      startCount++;
    }else{
      resumeGame();
    }

  }

  protected void pauseApp() {
  	// Idle mode handling
  	if( gameScreen != null ) {
      // For variants 2 and 3 the counter is capped at 2, so the first pause after initialize never
      // sets idle and every pause after it does.
      if( GameScreen.variant == 2 || GameScreen.variant == 3 ) {
        // Only set idle from the second pause event on
        pauseCount++;
        if( pauseCount >= 2 ) {
          pauseCount = 2;
          GameScreen.idleTriggered = true;
        }
      }
      else {
        // Set idle on every pause event
	  	GameScreen.idleTriggered = true;
      }
    }
  	
    GameScreen.resetInput();
    GameCanvas.soundCommand( GameCanvas.SND_OP_STOP_SOUND );
  }

  protected void destroyApp(boolean unconditional) {
    GameScreen.saveRecord( 0 );
    GameScreen.running = false;
  }
  public void resumeGame() {

  }
  public void initialize() {
    pauseCount = 0;
    
    // Get Type JAD property
    String type = getAppProperty( "Glu_Game_Type" );
    // A missing property gives variant 0, and a non-numeric one makes parseInt throw.
    GameScreen.variant = ( type != null ) ? Integer.parseInt( type.trim() ) : 0;
  	
  	// Variant 1 shows the splash at once, variants 2 and 3 only request it, and any other value
  	// turns both flags off.
  	switch( GameScreen.variant ) {
  		case 1:
  			GameScreen.showingSplash = true;
            GameScreen.showSplashRequest = false;
  			break;
  			
  		case 2:
  		case 3:
  			GameScreen.showingSplash = false;
            GameScreen.showSplashRequest = true;
  			break;
  			
  		default:
			GameScreen.showingSplash = false;
            GameScreen.showSplashRequest = false;
  			break;
  	}
  	
  	// Read about text
  	aboutText = readAboutText();
  	
    gameScreen = new GameScreen( this );
  }
  public void reinitialize() {

    initialize();
  }
  public void resume() {
    resumeGame();
  }
}
