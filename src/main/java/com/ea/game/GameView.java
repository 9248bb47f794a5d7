/*
 * Runs the whole application as a full-screen canvas. The constructor hooks BlackBerry system,
 * global-event, key and trackwheel callbacks into this class, and start() loads settings, language
 * texts and fonts before scheduling run() with display.callSerially. Each run() pass re-queues
 * itself, so it forms the frame loop: it applies pause and resume requests, drains a 16-entry key
 * queue filled by keyPressed and keyReleased, advances the music wait, then ticks the menus, the
 * match or one loading step, and draws into a Graphics2 buffer. Almost all state is static, and
 * GameScreenManager and GameEngine share it through the static helpers for text, fonts, sound,
 * settings and save records. stop() saves settings and any running match and then sets closed,
 * which ends the loop.
 */
package com.ea.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import net.rim.device.api.system.Alert;
import net.rim.device.api.system.Application;
import net.rim.device.api.system.GlobalEventListener;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.SystemListener2;
import net.rim.device.api.system.TrackwheelListener;
import net.rim.device.api.ui.Keypad;
import net.rim.device.api.ui.UiApplication;

import unnamed.Level;
import unnamed.LevelLoader;

public final class GameView extends GameCanvas implements Runnable, GlobalEventListener, KeyListener, SystemListener2, TrackwheelListener
{

    /**
     * Registration routes hardware keys and trackwheel events into this class's listener methods,
     * which feed keyPressed and keyReleased. The screen size is fixed at 240x260 here, and
     * sizeChanged can only lower it. The -1 values mark the music wait, the music slot and the
     * last frame time as not yet set.
     */
    public GameView(NBAMIDlet nbamidlet, Display display1)
    {
        super(false);
        Application.getApplication().addSystemListener(this);
        Application.getApplication().addGlobalEventListener(this);
        Application.getApplication().addKeyListener(this);
        UiApplication.getUiApplication().addTrackwheelListener(this);
        midlet = nbamidlet;
        display = display1;
        mCanvas = this;
        setFullScreenMode(true);
        screenWidth = 240;
        screenHeight = 260;
        musicWait = -1;
        musicSlot = -1;
        lastFrameTime = -1;
    }

    public final void start()
    {
        // MathUtil is configured and seeded from the clock before any other call uses it.
        MathUtil.setLimit(0x249f0);
        MathUtil.setDelay(25000);
        MathUtil.setSeed((int)System.currentTimeMillis());
        slot = 0;
        //game save data
        saveStore = new SaveStore();
        // Resetting first means settings is never null, even when the stored record is missing or
        // rejected.
        resetSettings();
        try
        {
            saveStore.init(mCanvas);
            // A missing or rejected settings record is overwritten at once with the defaults, so
            // the next start finds a valid record.
            if(!loadSettings())
                saveSettings();
            LevelLoader.init(midlet);
            // languageCount bounds languageNames and the language index used below.
            languageCount = LevelLoader.load(MathUtil.readBytes(4));
            // Slots 0 through 8 of fonts are all filled here, and getFont indexes the array
            // directly, so it returns null for any slot until start has run.
            fonts[0] = new BitmapFont(0);
            fonts[0].setKeys(2048, 2050, 2049, true);
            fonts[1] = new BitmapFont(1);
            fonts[1].setKeys(2048, 2051, 2049, true);
            fonts[2] = new BitmapFont(2);
            fonts[2].setKeys(2048, 2052, 2049, true);
            fonts[8] = new BitmapFont(8);
            fonts[8].setKeys(2048, 2060, 2049, false);
            fonts[3] = new BitmapFont(3);
            fonts[3].setKeys(2058, 2059, false);
            fonts[4] = new BitmapFont(4);
            fonts[4].setKeys(2053, 2054, true);
            fonts[5] = new BitmapFont(5);
            fonts[5].setKeys(2053, 2055, 2054, true);
            fonts[6] = new BitmapFont(6);
            fonts[6].setKeys(2056, 2050, 2057, true);
            fonts[7] = new BitmapFont(7);
            fonts[7].setKeys(2056, 2060, 2057, true);
            boolean flag = true;
            // A negative resolved index -1-n is turned back into n; an index past languageCount falls
            // back to 0.
            int j = currentLanguage = LevelLoader.resolveIndex(currentLanguage);
            if(j <= -1)
            {
                // For example, a resolved -3 becomes 2.
                j = -1 - j;
                flag = true;
            }
            if(j >= languageCount)
                j = 0;
            languageNames = new Level[languageCount];
            byte byte0 = 0;
            // load the language names into memory so the game can grab them as needed.
            for(byte k = 0; k < languageCount; k++)
                languageNames[k] = LevelLoader.createLevel(k, byte0, null);

            // With one language or none, the resolved index is kept as the current language.
            if(languageCount <= 1)
            {
                currentLanguage = j;
                flag = false;
            }
            // LevelLoader gets the clamped index j, while currentLanguage keeps the resolved value
            // unless there is at most one language; run() later tests currentLanguage to choose
            // between screen 0 and screen 15.
            LevelLoader.select(j);
            int l = 1;
            LevelLoader.setMode(l);
            boolean flag1 = flag;
            GameScreenManager.start(this);
            GameScreenManager.setScreen(1);
            mCanvas.repaint();
            // callSerially queues run() on the event thread, and run() queues itself again at the
            // end of each pass.
            display.callSerially(this);
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            // A startup failure stores the error class name for the midlet and exits with code 2
            // for out of memory and code 1 for any other throwable; run() follows the same
            // pattern.
            midlet.errorMessage = (new StringBuffer()).append("onStart ").append(outofmemoryerror.getClass().getName()).toString();
            midlet.exit(2);
        }
        catch(Throwable throwable)
        {
            midlet.errorMessage = (new StringBuffer()).append("onStart ").append(throwable.getClass().getName()).toString();
            midlet.exit(1);
        }
    }

    public final void stop()
    {
        // Settings are saved first. A failing match save is swallowed so that the release,
        // vibrate(0) and the closed flag still take effect.
        saveSettings();
        try
        {
            if(currentGame != null)
                saveGame();
        }
        catch(Throwable g)
        {
        }
        MathUtil.release();
        vibrate(0);
        // Once closed is set, the next run() returns without re-queueing itself, which stops the
        // frame loop.
        closed = true;
    }

    public boolean trackwheelRoll(int i, int j, int k)
    {
        System.out.println("trackwheelUnclick ");
        return true;
    }

    public boolean trackwheelUnclick(int i, int j)
    {
        // A release is sent only after a click has set trackwheelHeld, so an unclick without a
        // matching click queues nothing.
        System.out.println("trackwheelUnclick ");
        if(!GameScreenManager.isActive() && trackwheelHeld)
        {
            trackwheelHeld = false;
            keyReleased(-8);
        }
        return true;
    }

    public boolean trackwheelClick(int i, int j)
    {
        System.out.println("trackwheelClick ");
        if(!GameScreenManager.isActive())
        {
            // The flag has to be set before keyPressed(-8), because keyPressed drops -8 unless
            // trackwheelHeld is true.
            trackwheelHeld = true;
            keyPressed(-8);
        }
        return true;
    }

    public boolean keyStatus(int i, int j)
    {
        // Returning false leaves the event to the system; keyRepeat below returns true, which
        // consumes repeats so a held key does not queue extra presses.
        return false;
    }

    public boolean keyRepeat(int i, int j)
    {
        return true;
    }

    public boolean keyUp(int i, int j)
    {
        // Every key release is translated the same way as a press and consumed.
        int k = translateKey(i);
        keyReleased(k);
        return true;
    }

    public boolean keyDown(int i, int j)
    {
        int k = Keypad.key(i);
        // Keypad key 18 is handed back to the system, and a raw -8 is consumed without queueing,
        // because trackwheelClick already sends that press.
        if(k == 18)
            return false;
        if(i == -8)
        {
            return true;
        } else
        {
            k = translateKey(i);
            keyPressed(k);
            return true;
        }
    }

    public boolean keyChar(char c, int i, int j)
    {
        return false;
    }

    // maps BlackBerry keypad characters to the key codes the game expects
    private static int translateKey(int i)
    {
        int j;
        // Key character 27 is mapped before the debug print. The second switch maps the other
        // listed characters, for example 84 to 50, and any unlisted key returns the raw key code i
        // rather than its character.
        switch(j = Keypad.key(i))
        {
        case 27:
            return -22;

        default:
            System.out.println((new StringBuffer()).append("to canvas ").append(j).toString());
            break;
        }
        switch(j)
        {
        case 20:
            return 42;

        case 32:
            return 48;

        case 66:
            return 56;

        case 67:
            return 55;

        case 68:
            return 52;

        case 69:
            return 49;

        case 71:
            return 53;

        case 74:
            return 54;

        case 77:
            return 57;

        case 79:
            return -22;

        case 81:
            return -21;

        case 84:
            return 50;

        case 85:
            return 51;

        case 261:
            return 35;

        default:
            return i;
        }
    }

    /**
     * These SystemListener2 callbacks do nothing and exist only to satisfy the interface.
     */
    public void cradleMismatch(boolean flag)
    {
    }

    public void fastReset()
    {
    }

    public void powerOffRequested(int i)
    {
    }

    public void usbConnectionStateChange(int i)
    {
    }

    public void batteryGood()
    {
    }

    public void batteryLow()
    {
    }

    public void batteryStatusChange(int i)
    {
    }

    public void powerOff()
    {
    }

    public void powerUp()
    {
    }

    public void eventOccurred(long l, int i, int j, Object obj, Object obj1)
    {
        // Only this one global event is handled: data value 1 requests a pause and 2 a resume.
        // Both only set flags that the next run() acts on.
        if(l == 5961289116197897667L)
            if(i == 1)
                pauseRequested = true;
            else if(i == 2)
                resumeRequested = true;
    }

    public void backlightStateChange(boolean flag)
    {
        // Turning the backlight off requests a pause and turning it on requests a resume.
        if(!flag)
            pauseRequested = true;
        else
            resumeRequested = true;
    }

    /**
     * Sets only a flag; the next frame of run() resumes the game.
     */
    public static void requestResume()
    {
        resumeRequested = true;
    }

    public static void requestPause()
    {
        pauseRequested = true;
    }

    public void hideNotify()
    {
        // Hiding and showing the canvas follow the same request path as the backlight.
        pauseRequested = true;
    }

    public void showNotify()
    {
        resumeRequested = true;
    }

    public void run()
    {
        if(closed)
            return;
        // While paused with nothing pending, a frame only re-queues itself, so nothing is updated
        // or drawn.
        if(paused && !resumeRequested && !pauseRequested)
        {
            display.callSerially(this);
            return;
        }
        // A canvas that is no longer shown is paused on this frame, even if hideNotify was not
        // called.
        if(!paused && !isShown())
            pauseRequested = true;
        try
        {
            // A pause wins when both flags are set: this frame pauses and returns, and the
            // still-set resume flag resumes on the next frame.
            if(pauseRequested)
            {
                pauseRequested = false;
                // The pause steps run once; a repeated request while already paused only re-queues
                // the frame.
                if(!paused)
                {
                    paused = true;
                    MathUtil.pause();
                    MathUtil.stopAll();
                    musicPlaying = false;
                    if(currentGame != null)
                        GameEngine.pause();
                }
                display.callSerially(this);
                return;
            }
            if(resumeRequested)
            {
                resumeRequested = false;
                if(paused)
                {
                    paused = false;
                    // If the game reports not ready on resume, the music wait restarts with the
                    // longer main-menu threshold.
                    if(currentGame != null && !GameEngine.isReady())
                    {
                        musicWait = 0;
                        mainMenuActive = true;
                    }
                    // With a match, GameEngine resumes it; with no match, playMusic arms the menu
                    // music again.
                    if(currentGame != null)
                        GameEngine.resume();
                    else
                        playMusic();
                }
            }
            MathUtil.poll();
            // drain the key queue; a set top bit marks a key release
            while(true)
            {
                // k stays 0 when the queue is empty, and that ends the drain.
                int k = 0;
                synchronized(keyQueue)
                {
                    if(keyQueueCount > 0)
                    {
                        k = keyQueue[keyQueueHead];
                        keyQueueCount--;
                        if(++keyQueueHead == 16)
                            keyQueueHead = 0;
                    }
                }
                if(k == 0)
                    break;
                if((k & 0x80000000) == 0)
                {
                    // A press entry is split into its high and low 16 bits; for example,
                    // 0x00030005 gives 3 and 5.
                    int l1 = k >> 16 & 0xffff;
                    int l2 = k & 0xffff;
                    if(!GameScreenManager.isActive() && currentGame != null)
                        GameEngine.pressKey(l1, l2, false);
                    continue;
                }
                // Clearing the release bit restores the mapped value before it is split;
                // GameScreenManager receives only the low half.
                int k1 = k & 0x7fffffff;
                int i1 = k1 >> 16 & 0xffff;
                int j1 = k1 & 0xffff;
                // While GameScreenManager is active it takes releases only; presses reach GameEngine only when it is
                // inactive and a game exists.
                if(GameScreenManager.isActive())
                {
                    GameScreenManager.onKeyPressed(j1);
                    continue;
                }
                if(currentGame != null)
                    GameEngine.releaseKey(i1, j1, false);
            }

            MathUtil.update();
            int j2 = MathUtil.getAnimationTime();
            // On the first frame lastFrameTime is -1, so it is set to the current time and the
            // elapsed time is 0.
            if(lastFrameTime == -1)
                lastFrameTime = j2;
            int i2;
            // The elapsed time fed to the music wait is capped at maxTick (200), so one slow
            // frame adds at most 200.
            if((i2 = j2 - lastFrameTime) > maxTick)
                i2 = maxTick;
            // For example, a jump from 1000 to 1450 gives 450, which is capped to 200.
            lastFrameTime = j2;
            // When this condition fails, including while music is already playing, the else branch
            // clears musicPlaying on this frame.
            if(!musicPlaying && MathUtil.hasAudio() && musicRequested)
            {
                boolean flag = true;
                // The wait is held while a match reports ready or MathUtil is busy, and while the
                // sound given to playMusicAfter is still playing.
                if(currentGame != null && (GameEngine.isReady() || !MathUtil.isIdle()) || awaitedSound != -1 && MathUtil.isPlaying(awaitedSound))
                    flag = false;
                if(flag)
                {
                    // The threshold is 3000 while mainMenuActive is set and 500 otherwise;
                    // musicWait accumulates capped frame times until it reaches it.
                    if(musicWait < (mainMenuActive ? 3000 : 500))
                    {
                        // The music resource is loaded on the first waiting frame, so it is ready
                        // when the threshold is reached.
                        if(musicSlot == -1)
                            musicSlot = loadMusic();
                        musicWait += i2;
                    } else
                    if(musicWait >= (mainMenuActive ? 3000 : 500))
                    {
                        mainMenuActive = false;
                        // Clearing musicRequested makes each start one-shot; another needs
                        // playMusic or playMusicAfter.
                        musicRequested = false;
                        boolean flag1 = settings[6] != 0;
                        if(musicSlot <= 0)
                            musicSlot = loadMusic();
                        // Music starts only when settings[6] is non-zero and at least 500 has
                        // accumulated.
                        if(flag1 && !musicPlaying && musicWait != -1 && musicWait >= 500)
                        {
                            if(musicSlot != -1)
                                MathUtil.play(musicSlot, -1);
                            // musicPlaying is set only for a slot above 0, even though slot 0 is
                            // still played.
                            if(musicSlot > 0)
                                musicPlaying = true;
                        }
                        // A zero settings[6] always clears musicPlaying, even if it was set above.
                        if(settings[6] == 0)
                            musicPlaying = false;
                    }
                }
            } else
            {
                musicPlaying = false;
            }
            // Each frame takes exactly one of these paths: a menu frame, a match tick, opening the
            // menu once loading reaches step 13, or one preload step.
            if(GameScreenManager.isActive())
                GameScreenManager.updateFrame(j2);
            else
            if(currentGame != null)
            {
                currentGame.tick(j2);
            }
            else
            if(currentGameState == 13)
            {
                // loading finished: open the first menu
                if(currentLanguage >= 0 && currentLanguage < languageCount)
                    GameScreenManager.setScreen(0);
                else
                {
                    GameScreenManager.setScreen(15);
                    GameScreenManager.matchOver = true;
                }
                GameScreenManager.setActive(true);
            } else
            {
                // preload one class per frame while the loading bar fills
                try
                {
                    // Each frame loads one class by name; a class that is not found is ignored, so
                    // the counter still advances until it reaches 13, the value checked above.
                    switch(currentGameState)
                    {
                    default:
                        break;

                    case 0:
                        Class.forName("com.ea.game.GameEngine");
                        break;

                    case 1:
                        Class.forName("com.ea.game.GameScreenManager");
                        break;

                    case 2:
                        Class.forName("com.ea.game.f");
                        break;

                    case 3:
                        Class.forName("com.ea.game.SaveStore");
                        break;

                    case 4:
                        Class.forName("com.ea.game.h");
                        break;

                    case 5:
                        Class.forName("com.ea.game.l");
                        break;

                    case 6:
                        Class.forName("com.ea.game.Profile");
                        break;

                    case 7:
                        Class.forName("com.ea.game.MathUtil");
                        break;

                    case 8:
                        Class.forName("com.ea.game.Graphics2");
                        break;

                    case 9:
                        Class.forName("com.ea.game.x");
                        break;

                    case 10:
                        Class.forName("com.ea.game.BitmapFont");
                        break;

                    case 11:
                        Class.forName("com.ea.game.u");
                        break;

                    case 12:
                        Class.forName("com.ea.game.w");
                        break;

                    case 13:
                        Class.forName("com.ea.game.q");
                        break;

                    case 14:
                        Class.forName("com.ea.game.c");
                        break;

                    case 15:
                        Class.forName("com.ea.game.vRLEImage");
                        break;

                    case 16:
                        Class.forName("com.ea.game.vParticleSystem");
                        break;

                    case 19:
                        Class.forName("com.ea.game.g");
                        break;

                    case 20:
                        Class.forName("com.ea.game.k");
                        break;

                    case 21:
                        Class.forName("com.ea.game.s");
                        break;

                    case 22:
                        Class.forName("com.ea.game.o");
                        break;

                    case 23:
                        Class.forName("com.ea.game.Rect");
                        break;
                    }
                }
                catch(ClassNotFoundException classnotfoundexception1) { }
                currentGameState++;
            }
            // closed is checked again after the repaint request, so a frame that runs after stop()
            // neither draws nor re-queues itself.
            mCanvas.repaint();
            if(closed)
                return;
            // Drawing goes to the GameCanvas off-screen buffer through this Graphics object.
            Graphics screenGraphics = getGraphics();
            try
            {
                if(!GameScreenManager.isActive())
                {
                    // Directional presses are auto-released after keyRepeatDelay (250 ms) because
                    // keyReleased ignores those codes while GameScreenManager is inactive.
                    if(leftHeld && releaseTimeLeft <= System.currentTimeMillis())
                    {
                        // For example, a left press at time T sets releaseTimeLeft to T+250, and
                        // the first frame at or after T+250 sends keyReleased(52).
                        keyReleased(52);
                        leftHeld = false;
                    }
                    if(rightHeld && releaseTimeRight <= System.currentTimeMillis())
                    {
                        keyReleased(54);
                        rightHeld = false;
                    }
                    if(upHeld && releaseTimeUp <= System.currentTimeMillis())
                    {
                        keyReleased(50);
                        upHeld = false;
                    }
                    if(downHeld && releaseTimeDown <= System.currentTimeMillis())
                    {
                        keyReleased(56);
                        downHeld = false;
                    }
                }

                try
                {
                    // create the buffered drawing target, or rebind it to the current graphics
                    if(pixels == null || lastGraphics != screenGraphics || 260 != pixels.getHeight())
                    {
                        // The Graphics2 wrapper is built once at the fixed 240x260 size;
                        // afterwards the same object is retargeted rather than rebuilt.
                        if(pixels == null)
                        {
                            lastGraphics = screenGraphics;
                            pixels = new Graphics2(screenGraphics, 240, 260);
                        } else
                        {
                            pixels.setTarget(screenGraphics, 240, 260);
                        }
                    }
                    // The screen clip is copied so that drawing stays within the region being
                    // repainted.
                    pixels.setClip(screenGraphics.getClipX(), screenGraphics.getClipY(), screenGraphics.getClipWidth(), screenGraphics.getClipHeight());
                    pixels.beginFrame();
                    LevelLoader.present(pixels.getSurface());

                    // Layers are drawn in order: the LevelLoader surface, then the match or the
                    // loading screen, then any active menu on top.
                    if(currentGame != null)
                    {
                        GameEngine.draw(pixels);
                    }
                    // loading screen
                    else
                    {
                        drawLoadScreen(pixels, currentGameState);
                    }

                    if(GameScreenManager.isActive())
                    {
                        GameScreenManager.paint(pixels);
                    }
                }
                catch(Exception exception)
                {
                }
            }
            catch(OutOfMemoryError outofmemoryerror)
            {
                midlet.errorMessage = (new StringBuffer()).append("paint ").append(outofmemoryerror.getClass().getName()).toString();
                midlet.exit(2);
            }
            catch(Throwable throwable)
            {
                midlet.errorMessage = (new StringBuffer()).append("paint ").append(throwable.getClass().getName()).toString();
                midlet.exit(1);
            }

            // Re-queueing at the end of a completed frame keeps the loop running.
            display.callSerially(this);
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            midlet.errorMessage = (new StringBuffer()).append("run ").append(outofmemoryerror.getClass().getName()).toString();
            midlet.exit(2);
        }
        catch(Throwable throwable)
        {
            midlet.errorMessage = (new StringBuffer()).append("run ").append(throwable.getClass().getName()).toString();
            midlet.exit(1);
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
    }

    public void sizeChanged(int i, int j)
    {
        // The size can shrink below 240x260 but never grow past it; drawLoadScreen uses these
        // values for its layout.
        screenWidth = Math.min(i, 240);
        screenHeight = Math.min(j, 260);
        mCanvas.repaint();
    }

    protected void keyPressed(int i)
    {
        // Input is ignored entirely while GameScreenManager.screenState is 1.
        if(GameScreenManager.screenState == 1)
            return;

        if(!GameScreenManager.isActive())
        {
            // Outside the menus, -8 is accepted only while a trackwheel click is held.
            if(!trackwheelHeld && i == -8)
                return;
            switch(i)
            {
            // Each directional code marks itself held, clears the other release times and
            // schedules its own auto-release keyRepeatDelay ms ahead, which run() carries out.
            case 1:
                upHeld = true;
                releaseTimeDown = 0L;
                releaseTimeLeft = 0L;
                releaseTimeRight = 0L;
                releaseTimeUp = System.currentTimeMillis() + keyRepeatDelay;
                break;

            case 2:
                leftHeld = true;
                releaseTimeDown = 0L;
                releaseTimeUp = 0L;
                releaseTimeRight = 0L;
                releaseTimeLeft = System.currentTimeMillis() + keyRepeatDelay;
                break;

            case 5:
                rightHeld = true;
                releaseTimeDown = 0L;
                releaseTimeLeft = 0L;
                releaseTimeUp = 0L;
                releaseTimeRight = System.currentTimeMillis() + keyRepeatDelay;
                break;

            case 6:
                downHeld = true;
                releaseTimeUp = 0L;
                releaseTimeLeft = 0L;
                releaseTimeRight = 0L;
                releaseTimeDown = System.currentTimeMillis() + keyRepeatDelay;
                break;

            default:
                break;
            }
        }
        // Presses are dropped while paused.
        if(!paused)
        {
            // Codes -8 and 8 are both sent as the character '5' before mapping.
            if(i == -8 || i == 8)
                i = '5';

            int j = MathUtil.mapKey(i);
            System.out.println((new StringBuffer()).append("\n keyCode: ").append(i).toString());
            System.out.println((new StringBuffer()).append("\n keypressed: ").append(j).toString());
            // The mapped value is queued with the release bit clear, and the raw code goes into
            // keyCodeQueue at the same position.
            queueKey(j, i);
        }
    }

    protected void keyReleased(int i)
    {
        if(GameScreenManager.screenState == 1)
            return;
        // Outside the menus, directional releases are never queued because run() auto-releases
        // them. A -8 is dropped while trackwheelHeld is set, so only trackwheelUnclick, which
        // clears the flag first, can release it.
        if(!GameScreenManager.isActive())
        {
            if(i == -8 && trackwheelHeld == true)
                return;
            switch(i)
            {
            case 1:
            case 6:
            case 2:
            case 5:
                return;

            }
        }
        if(paused)
        {
            return;
        } else
        {
            if(i == -8 || i == 8)
                i = '5';

            int j = MathUtil.mapKey(i);
            // A release is queued as the mapped value m with the top bit set, m | 0x80000000,
            // which run() uses to tell it apart from a press.
            j |= 0x80000000;
            queueKey(j, i);
            return;
        }
    }

    /**
     * The keys go into a 16-slot ring buffer shared between the input callbacks and run(), so
     * every access locks keyQueue; when the buffer is full, new keys are dropped.
     */
    private static void queueKey(int i, int j)
    {
        synchronized(keyQueue)
        {
            if(keyQueueCount < 16)
            {
                // For example, with the head at 14 and 3 entries queued, the new key goes to slot
                // (14+3)%16 = 1.
                int k = (keyQueueHead + keyQueueCount) % 16;
                keyQueue[k] = i;
                keyCodeQueue[k] = j;
                keyQueueCount++;
            }
        }
    }

    public void exitApp()
    {
        // Exit code 0 is the normal exit, unlike the 1 and 2 that the error paths use.
        midlet.errorMessage = "exit No Error";
        midlet.exit(0);
    }

    // The quit match is not resumed at the next start.
    public static void clearSavedGame()
    {
        SaveStore.deleteSavedMatch();
    }

    public static void closeGame()
    {
        // With no match, run() goes back to the loading and menu paths; once loading has reached
        // step 13, an inactive GameScreenManager is reactivated on the first menu.
        currentGame = null;
        MathUtil.clear();
    }

    public static boolean setLanguage(int i)
    {
        // The count is taken before and after select and apply. The result is true only when
        // select succeeds and the count changes, so it can be false even after currentLanguage was
        // updated.
        int j = LevelLoader.count();
        boolean flag1 = LevelLoader.select(i);
        if(flag1)
        {
            currentLanguage = i;
            LevelLoader.apply(i);
        }
        if(LevelLoader.count() == j)
            flag1 = false;
        return flag1;
    }

    public static int getLanguageCount()
    {
        return languageCount;
    }

    public static Level getText(int i)
    {
        // Text ids are resolved through resolveLevel, including the team-name ranges.
        return resolveLevel(i);
    }

    public static Level loadText(int res, Level level)
    {
        // Non-negative ids are loaded through LevelLoader; negative ids index the preloaded array,
        // with -1 mapping to languageNames[0].
        return res >= 0 ? LevelLoader.loadLevel(res, level) : languageNames[-res - 1];
    }

    /**
     * Ids 9100..9129 return an entry's alternate, 9000..9099 return a primary only for 9000..9029,
     * others at or above 9000 return null, and the rest follow loadText's rules.
     */
    public static Level resolveLevel(int i)
    {
        if(i >= 9000)
        {
            if(i >= 9100)
            {
                int j = i - 9100;
                if(j >= 0 && j < 30)
                    return SaveStore.getTeam(j).shortName;
                else
                    return (null);
            }
            if(i >= 9000)
            {
                int k = i - 9000;
                if(k >= 0 && k < 30)
                    return SaveStore.getTeam(k).name;
                else
                    return (null);
            } else
            {
                return (null);
            }
        }
        // For example, -2 returns languageNames[1].
        if(i >= 0)
            return LevelLoader.loadLevel(i, null);
        return languageNames[-i - 1];
    }

    public static BitmapFont getFont(int i)
    {
        // Valid indices are 0 through 8, filled during start.
        return fonts[i];
    }

    public static void setSoundAsked(boolean flag)
    {
        busy = flag;
        MathUtil.setBusy(flag);
        // Turning sound off stops everything at once and clears musicPlaying.
        if(!busy)
        {
            MathUtil.stopAll();
            musicPlaying = false;
        }
    }

    private static int loadMusic()
    {
        // The chosen slot's resource id is the slot plus 2304; the slot is returned even when
        // loading throws, because the IOException is swallowed.
        int i = MathUtil.randomInt(1);
        try
        {
            if(false)
                throw (IOException)null;
            MathUtil.loadResource(i + 2304, i, 0);
        }
        catch(IOException ioexception) { }
        return i;
    }

    public static boolean isMusicPlaying()
    {
        return musicPlaying;
    }

    public static void setMusicPlaying(boolean flag)
    {
        musicPlaying = flag;
    }

    public static void playMusic()
    {
        // Arms the wait that run() counts: musicWait restarts at 0 and no other sound is awaited.
        // The call is ignored while music is already playing.
        if(!musicPlaying && !MathUtil.isPlaying(musicSlot))
        {
            musicWait = 0;
            musicRequested = true;
            awaitedSound = -1;
        }
    }

    public static void playMusicAfter(int i)
    {
        // Same as playMusic, except that run() holds the wait while sound i is still playing.
        if(musicPlaying)
        {
            return;
        } else
        {
            musicWait = 0;
            musicRequested = true;
            awaitedSound = i;
            return;
        }
    }

    public static void stopMusic()
    {
        // Cancels the music and disarms the pending request, so run() starts nothing until music
        // is requested again.
        if(musicSlot != -1 && MathUtil.isPlaying(musicSlot))
            MathUtil.cancel(musicSlot);
        musicRequested = false;
        musicWait = 0;
    }

    public static boolean isSoundPlaying(int i)
    {
        return MathUtil.isPlaying(i);
    }

    public static void stopSounds()
    {
        MathUtil.stopAll();
        musicPlaying = false;
    }

    public static void play(int i, int j)
    {
        MathUtil.play(i, j);
    }

    public static void loadSound(int i, int kind)
    {
        // Sound resources share loadMusic's offset; for example, slot 3 loads resource 2307.
        MathUtil.loadResource(i + 2304, i, kind);
    }

    // Plays sound slot i once; the music is requested again when it has stopped.
    public static void playSound(int i)
    {
        play(i, 1);
        playMusicAfter(i);
    }

    // Continues the saved match of the current game mode.
    public static void continueSavedGame()
    {
        if(loadGame())
            mCanvas.resumeGame();
    }

    public static void vibrate(int duration)
    {
        // vibrateEnabled is set only by loadSettings, so vibrate does nothing before start; stop()
        // passes 0.
        if(vibrateEnabled)
        {
            Alert.startVibrate(duration);
            if(duration > 0)
            {
                MathUtil.update();
            }
        }
    }

    public static boolean saveGame()
    {
        boolean flag = false;
        // Nothing is saved unless GameEngine is initialized and Profile is unlocked; true only when the record
        // write reports 1.
        if(GameEngine.isInitialized() && !Profile.isLocked())
        {
            DataOutputStream dataoutputstream = null;
            try
            {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                GameEngine.save(dataoutputstream = new DataOutputStream(bytearrayoutputstream));
                byte abyte0[] = bytearrayoutputstream.toByteArray();
                if(MathUtil.writeRecord(SaveStore.name(slot), 1, abyte0) == 1)
                    flag = true;
            }
            catch(Exception exception) { }
            finally
            {
                // The stream is closed even when GameEngine.save throws, and any exception leaves
                // the result false.
                MathUtil.closeStream(dataoutputstream);
            }
        }
        return flag;
    }

    public static void launchMatch(int home, int away, int side, boolean showTips, int duration)
    {
        MathUtil.beginSession();
        // Starting in a slot above 0 first clears the stored entries in SaveStore.
        if(slot > 0)
        {
            SaveStore.deleteSavedMatch();
            SaveStore.flushSeason();
            SaveStore.saveSeason();
        }
        currentGame = new GameEngine(mCanvas, saveStore);
        try
        {
            // If init throws, the error is recorded and the method returns before inProgress and
            // the teams are set.
            currentGame.init();
        }
        catch(Exception exception1)
        {
            midlet.errorMessage = (new StringBuffer()).append("startGame ").append(exception1.getClass().getName()).toString();
            return;
        }
        inProgress = true;
        userSide = side;
        homeTeam = home;
        awayTeam = away;
        GameEngine.load(homeTeam, awayTeam, 0);
        if(!showTips)
            GameEngine.reset();
        // A duration of -1 selects the default of 120000.
        if(duration == -1)
            GameEngine.setDuration(120000);
        else
            GameEngine.setDuration(duration);
    }

    public static boolean loadGame()
    {
        boolean flag = false;
        DataInputStream datainputstream = null;
        try
        {
            if(SaveStore.hasSavedMatch(slot))
            {
                // Clearing inProgress makes resumeGame restore from the save record instead of
                // resuming a live match.
                inProgress = false;
                byte abyte0[] = MathUtil.readRecord(SaveStore.name(slot), 1);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                int ai[] = SaveStore.readHeader(datainputstream = new DataInputStream(bytearrayinputstream));
                // All three header values must match exactly, or the record is ignored; header
                // fields 3, 4 and 5 are passed to GameEngine.load.
                if(ai[0] != 2005406260)
                    return false;
                if(ai[1] != 536870915)
                    return false;
                if(ai[2] != 1)
                    return false;
                currentGame = new GameEngine(mCanvas, saveStore);
                currentGame.init();
                GameEngine.load(ai[3], ai[4], ai[5]);
                flag = true;
            }
        }
        catch(Exception ioexception) { }
        finally
        {
            MathUtil.closeStream(datainputstream);
        }

        return flag;
    }

    public static boolean saveSettings()
    {
        boolean result = false;
        DataOutputStream dataoutputstream = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            (dataoutputstream = new DataOutputStream(bytearrayoutputstream)).writeInt(21074);
            dataoutputstream.writeInt(262);
            for(int i = 0; i < 12; i++)
                dataoutputstream.writeInt(settings[i]);

            dataoutputstream.writeInt(currentLanguage);
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if(MathUtil.writeRecord("settings.dat", 1, abyte0) == 1)
                result = true;
        }
        catch(Exception exception) { }
        finally
        {
            MathUtil.closeStream(dataoutputstream);
        }
        return result;
    }

    private boolean loadSettings()
    {
        boolean flag = false;
        int i = 0;
        int j = 0;
        byte abyte0[] = null;
        DataInputStream datainputstream = null;
        try
        {
            abyte0 = MathUtil.readRecord("settings.dat", 1);
            if(abyte0 != null)
            {
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                datainputstream = new DataInputStream(bytearrayinputstream);
                i = datainputstream.readInt();
                j = datainputstream.readInt();

                for(int k = 0; k < 12; k++)
                    settings[k] = datainputstream.readInt();
                // A failure partway through the read can leave settings partly overwritten, but
                // flag stays false and the defaults are restored below.
                currentLanguage = datainputstream.readInt();
                flag = true;
            }
        }
        catch(Exception exception) { }
        finally
        {
            MathUtil.closeStream(datainputstream);
        }
        // The record is accepted only with both header values and the settings[0] marker of 48;
        // otherwise every setting and the language are reset.
        if(!flag || i != 21074 || j != 262 || settings[0] != 48)
        {
            resetSettings();
            flag = false;
        }
        vibrateEnabled = true;
        return flag;
    }

    private static void resetSettings()
    {
        // Entries not set here, including settings[10], start at 0, so no unlock flags are set by
        // default.
        settings = new int[12];
        settings[0] = 48;
        settings[6] = 1;
        settings[7] = 1;
        settings[8] = 0;
        settings[9] = 0;
        settings[3] = 1;
        settings[1] = 1;
        settings[2] = 1;
        settings[3] = 1;
        settings[4] = 1;
        settings[5] = 1;
        settings[11] = 1;
        // -1 means no language chosen; start passes it through LevelLoader.resolveIndex.
        currentLanguage = -1;
    }

    public static int getSetting(int i)
    {
        return settings[i];
    }

    public static void setSetting(int i, int j)
    {
        settings[i] = j;
    }

    public static void unlockFlag(int i)
    {
        // Flags are the bits of settings[10], so i ranges from 0 to 31; for example, unlockFlag(3)
        // adds 8.
        settings[10] |= 1 << i;
    }

    public static boolean isFlagSet(int i)
    {
        return (settings[10] & 1 << i) != 0;
    }

    static int getGameMode()
    {
        // slot is both the game mode and the key that SaveStore.name uses for the match record.
        return slot;
    }

    public static GameEngine getCurrentMatch()
    {
        return currentGame;
    }

    public void resumeGame()
    {
        // A match started with launchMatch in this session resumes in place at the current
        // animation time.
        if(inProgress)
        {
            try
            {
                GameEngine.resumeAt(userSide, MathUtil.getAnimationTime());
            }
            catch(Exception exception2)
            {
                return;
            }
            return;
        }
        DataInputStream datainputstream = null;
        int menuSlot = slot;
        try
        {
            // Otherwise the match is restored from the slot's record, which is deleted only after
            // a successful restore, so each save resumes once; if restore throws, the record
            // stays.
            byte abyte0[] = MathUtil.readRecord(SaveStore.name(menuSlot), 1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            GameEngine.restore(datainputstream = new DataInputStream(bytearrayinputstream), MathUtil.getAnimationTime());
            MathUtil.deleteRecord(SaveStore.name(menuSlot));
        }
        catch(Exception exception3) { }
        finally
        {
            MathUtil.closeStream(datainputstream);
        }
    }

    public static void setGameMode(int i)
    {
        slot = i;
    }

    public static void sendEvent(int i, int j, int k)
    {
        // Forwards to GameScreenManager so that game code can send events without referring to it
        // directly.
        GameScreenManager.handleEvent(i, j, k);
    }

    public static void drawOverlay(Graphics2 graphics, Rect rect)
    {
        GameScreenManager.drawFrame(graphics, rect);
    }

    // grey background with a progress bar that fills over the 13 loading steps
    private static void drawLoadScreen(Graphics2 gb, int level)
    {
        gb.fill(null, -7829368);
        // For example, at 240x260 the bar is 200 wide at y 130, and at step 6 it fills 200*6/13 =
        // 92.
        progressRect.set(20, screenHeight >> 1, screenWidth - 40, 10);
        gb.fill(progressRect, -16777216);
        progressRect.width = progressRect.width * level / 13;
        gb.fill(progressRect, -16167797);
    }

    public static NBAMIDlet midlet;
    /**
     * Loading step counter; run() advances it once per frame and opens the menu when it reaches
     * 13.
     */
    private static int currentGameState = 0;
    private static int languageCount;
    public static int screenWidth;
    public static int screenHeight;
    private static Display display;

    public static boolean closed;
    private static Graphics2 pixels = null;
    private static Graphics lastGraphics = null;

    /**
     * Milliseconds a directional press stays held before run() releases it.
     */
    private static int keyRepeatDelay = 250;
    private static long releaseTimeUp = 0;
    private static long releaseTimeDown = 0;
    private static long releaseTimeLeft = 0;
    private static long releaseTimeRight = 0;
    private static boolean upHeld = false, downHeld = false, leftHeld = false, rightHeld = false, trackwheelHeld = false;

    /**
     * Ring buffer of mapped key values; keyCodeQueue holds the raw codes at the same positions,
     * and keyQueueHead and keyQueueCount are read and written only under the keyQueue lock.
     */
    private static int keyQueue[] = new int[16];
    private static int keyCodeQueue[] = new int[16];
    private static int keyQueueHead;
    private static int keyQueueCount;

    private static Level languageNames[];
    private static Rect progressRect = new Rect();

    private static boolean musicPlaying = false;
    /**
     * Capped milliseconds accumulated toward the music threshold; -1 until music is first
     * requested.
     */
    public static int musicWait = -1;
    private static boolean mainMenuActive = false;
    private static boolean musicRequested = false;
    public static int musicSlot = -1;
    private static int lastFrameTime = -1;
    private static int awaitedSound = -1;
    /**
     * Fonts by index, filled during start and read through getFont.
     */
    private static BitmapFont fonts[] = new BitmapFont[9];

    public static GameView mCanvas;
    private static boolean inProgress;
    private static boolean busy;
    private static boolean resumeRequested;
    private static boolean pauseRequested;
    private static SaveStore saveStore;
    private static GameEngine currentGame;
    private static boolean vibrateEnabled;
    private static boolean paused;
    private static int homeTeam;
    private static int awayTeam;
    private static int userSide;
    /**
     * Twelve persisted values: index 0 is the validity marker, 6 enables music and 10 holds the
     * unlock bits.
     */
    private static int[] settings;
    private static int slot;
    private static int currentLanguage;
    /**
     * Upper bound in milliseconds on the elapsed time one frame adds to musicWait.
     */
    private static int maxTick = 200;

}
