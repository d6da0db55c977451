/*
 * Runs one screen of a kick-the-zombies game: the player sprite stays in place near three box
 * sprites while five zombies in each of four diagonal lanes walk toward them. Zombies attack on
 * contact and drain a health bar, and a kick in the matching direction turns them into a corpse
 * and a point, after which they may respawn further out. Each paint2 call is one tick: it draws
 * everything, then runs the lane movers, countKills, the four resets and checkPlayerHits in that
 * order. keyPressed only raises per-slot hit and score-pending flags, which the tick methods read
 * and clear. The flag arrays are created only in resetGame, so it must run before the first tick
 * or key press, and it runs again on restart.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

/**
 * Score, game-over, pause, music, record-store and timer state used below are inherited from
 * GameBase; this class only sets and reads them.
 */
public final class ZombieGameScreen extends GameBase {
        /**
         * Sprite sheets for the whole screen, loaded once in the constructor; swapping a sprite's
         * sheet with setImage never reloads a file.
         */
        private Image backgroundImage;
        /**
         * Four-frame kick sheets, one per kick direction; the digit in each name matches the key
         * (2, 4, 6, 8) whose press puts that sheet on playerSprite.
         */
        private Image kickFrame2;
        private Image kickFrame4;
        private Image kickFrame6;
        private Image kickFrame8;
        /**
         * Walking sheets, each sliced into six frames; every lane uses the sheet that shares its
         * name.
         */
        private Image walkRightFrames;
        private Image walkBackFrames;
        private Image walkFrontFrames;
        private Image walkLeftFrames;
        /**
         * Attack sheets are sliced into five frames, unlike the six-frame walk and death sheets,
         * so their frame width is width / 5.
         */
        private Image attackRightFrames;
        private Image attackBackFrames;
        private Image attackFrontFrames;
        private Image attackLeftFrames;
        /**
         * Death sheets, six frames each; a zombie counts as dead once it shows frame 5, the last
         * one.
         */
        private Image deathRightFrames;
        private Image deathBackFrames;
        private Image deathFrontFrames;
        private Image deathLeftFrames;
        /**
         * One box image backs three sprites, and each lane's zombies stop and attack when they
         * touch their box.
         */
        private Image boxImage;
        private Image xImage;

        /**
         * Painted over the x and box sprites; the resets use it as an on-screen test for a lane's
         * zombies.
         */
        private Sprite backgroundSprite;
        private Sprite playerSprite;
        /**
         * Five zombie slots per lane; index i lines up with the same i in that lane's hit, dead,
         * active and pending arrays.
         */
        private Sprite[] rightZombieSprites;
        private Sprite[] backZombieSprites;
        private Sprite[] frontZombieSprites;
        private Sprite[] leftZombieSprites;
        /**
         * topBoxSprite is the target of both the right and front lanes, middleBoxSprite of the
         * back lane and topLeftBoxSprite of the left lane. A walking zombie that touches xSprite
         * skips its extra vertical step.
         */
        private Sprite topBoxSprite;
        private Sprite xSprite;
        private Sprite middleBoxSprite;
        private Sprite topLeftBoxSprite;

        /**
         * Spawn origins per lane, in pixels, set in resetGame from the screen size; slot i is
         * pushed further out by i times the lane spacing.
         */
        private int playerStartX;
        private int playerStartY;
        private int rightZombieStartX;
        private int rightZombieStartY;
        private int backZombieStartX;
        private int backZombieStartY;
        private int frontZombieStartX;
        private int frontZombieStartY;
        private int leftZombieStartX;
        private int leftZombieStartY;
        /**
         * Distance between slots of a lane along both axes. resetGame sets all four to three
         * quarters of the width, e.g. 180 on a 240-pixel screen, replacing the 60 given in the
         * constructor.
         */
        private int rightZombieSpacing;
        private int backZombieSpacing;
        private int frontZombieSpacing;
        private int leftZombieSpacing;

        /**
         * Counts paint2 calls after game over; the player is drawn only on even counts, which
         * makes it blink.
         */
        private int blinkTicks;
        /**
         * Either 0 or 1; it is set to 1 once the best score has been saved for the current game
         * over.
         */
        private int gameOverHandled;
        /**
         * Health bar geometry. healthBarFillWidth is the remaining health in pixels, and the game
         * ends when it reaches 0.
         */
        private int healthBarX;
        private int healthBarY;
        private int healthBarFillWidth;
        private int healthBarHeight;
        /**
         * Attack ticks not yet turned into lost health; reset to 0 each time it lands on a
         * multiple of five.
         */
        private int hitCounter;
        /**
         * Full bar width, kept so the outline stays at its original size while the fill shrinks.
         */
        private int healthBarMaxWidth;
        /**
         * Scales the slot spacing on respawn. resetGame sets it to 4, so respawned zombies start
         * four times further out than at the first spawn.
         */
        private int respawnSpacingMultiplier;

        /**
         * Set by keyPressed when a kick lands on a zombie touching its box; the mover then
         * switches that slot to death frames.
         */
        private boolean[] rightZombieHit;
        private boolean[] backZombieHit;
        private boolean[] frontZombieHit;
        private boolean[] leftZombieHit;
        /**
         * Whether a slot may walk. The movers freeze some far-off slots while the score is inside
         * a band and free all slots again above it.
         */
        private boolean[] rightZombieActive;
        private boolean[] backZombieActive;
        private boolean[] frontZombieActive;
        private boolean[] leftZombieActive;
        /**
         * True while the player's kick frames are playing; paint2 clears it at frame 3.
         */
        private boolean kickAnimating;
        /**
         * Set once a slot shows its last death frame. A dead slot stops animating and is no longer
         * counted as attacking.
         */
        private boolean[] rightZombieDead;
        private boolean[] backZombieDead;
        private boolean[] frontZombieDead;
        private boolean[] leftZombieDead;
        /**
         * Whether the slot being moved overlaps xSprite. One flag serves all five slots of a lane
         * and is recomputed before each use.
         */
        private boolean rightZombieBlocked;
        private boolean backZombieBlocked;
        private boolean frontZombieBlocked;
        private boolean leftZombieBlocked;

        /**
         * Marks a kicked slot whose point has not been scored yet. countKills adds the point once
         * the slot is dead and clears the mark, so each kick scores at most once.
         */
        private boolean[] rightScorePending;
        private boolean[] backScorePending;
        private boolean[] frontScorePending;
        private boolean[] leftScorePending;

        /**
         * Used only by quitGame to shut the application down.
         */
        private EMidlet midlet;
        /**
         * Supplies the respawn jitter and the colours of the new-best text.
         */
        private Random random;

        /**
         * Allocates the four five-slot sprite arrays, loads every image, builds the sprites and
         * starts the timer; positions and flags are left for resetGame.
         */
        public ZombieGameScreen(EMidlet midlet) {
                this.rightZombieSprites = new Sprite[5];
                this.backZombieSprites = new Sprite[5];
                this.frontZombieSprites = new Sprite[5];
                this.leftZombieSprites = new Sprite[5];
                // Zero or neutral values only; resetGame replaces every one of these with values
                // taken from the screen size.
                this.playerStartX = this.playerStartY = 0; this.rightZombieStartX = this.rightZombieStartY = 0; this.backZombieStartX = this.backZombieStartY = 0; this.frontZombieStartX = this.frontZombieStartY = 0; this.leftZombieStartX = this.leftZombieStartY = 0; this.rightZombieSpacing = 60; this.backZombieSpacing = this.frontZombieSpacing = this.leftZombieSpacing = 0; this.blinkTicks = 0; this.gameOverHandled = 0; this.healthBarX = this.healthBarY = 0; this.healthBarFillWidth = 0; this.healthBarHeight = 0; this.hitCounter = 0; this.healthBarMaxWidth = 0; this.respawnSpacingMultiplier = 0; this.kickAnimating = false; this.rightZombieBlocked = false; this.backZombieBlocked = false; this.frontZombieBlocked = false; this.leftZombieBlocked = false;
                this.midlet = midlet;
                this.random = new Random();

                // All images load inside one try, so a failure leaves that image and every later
                // one null; the error is printed and construction goes on.
                try {
                        this.backgroundImage = Image.createImage("/gamebg.png");
                        this.kickFrame2 = Image.createImage("/Kick_2.png");
                        this.kickFrame4 = Image.createImage("/Kick_4.png");
                        this.kickFrame6 = Image.createImage("/Kick_6.png");
                        this.kickFrame8 = Image.createImage("/Kick_8.png");
                        this.walkRightFrames = Image.createImage("/Z-Walk_Right2.png");
                        this.walkBackFrames = Image.createImage("/Z-Walk_Back_4.png");
                        this.walkFrontFrames = Image.createImage("/Z-Walk_Front6.png");
                        this.walkLeftFrames = Image.createImage("/Z-Walk_Left8.png");
                        this.attackRightFrames = Image.createImage("/Attack_Right-2.png");
                        this.attackBackFrames = Image.createImage("/Attack_Back-4.png");
                        this.attackFrontFrames = Image.createImage("/Attack_Front-6.png");
                        this.attackLeftFrames = Image.createImage("/Attack_Left-8.png");
                        this.deathRightFrames = Image.createImage("/Z-Death_Right-2.png");
                        this.deathBackFrames = Image.createImage("/Z-Death_Back-4.png");
                        this.deathFrontFrames = Image.createImage("/Z-Death_Front-6.png");
                        this.deathLeftFrames = Image.createImage("/Z-Death_Left-8.png");
                        this.boxImage = Image.createImage("/box.png");
                        this.xImage = Image.createImage("/x.png");
                } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("at loadimg");
                }

                // createSprites needs the images above, and startTimer runs last, so the timer
                // starts only after the sprites exist.
                this.createSprites();
                this.startTimer();
        }

        /**
         * Passes the hit and fail MIDI file names to the base-class loaders.
         */
        public final void playResultSounds() {
                this.playTrack("hit.mid");
                this.loadFailTrack("fail.mid");
        }

        /**
         * Puts the screen back to the start of a game: it stops the fail music, recomputes every
         * position and size from the screen, clears the score and all per-slot flags, and places
         * the sprites. keyPressed calls it for a restart after game over.
         */
        public final void resetGame() {
                // The fail track is loaded first if there is no player yet, so stop has one to act
                // on. Sound errors are only printed, so a restart goes on whatever the audio does.
                try {
                        if (this.failMusicPlayer == null) {
                                this.loadFailTrack("fail.mid");
                        }

                        if (this.failMusicPlayer != null) {
                                this.failMusicPlayer.stop();
                        }
                } catch (MediaException e) {
                        e.printStackTrace();
                        System.out.println("SOUND0FF2");
                } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("SOUND0FF22");
                }

                // On a 240 by 320 screen the player starts at (60, 64).
                this.playerStartX = this.getWidth() / 4;
                this.playerStartY = this.getHeight() / 5;
                // Worked numbers for 240 by 320: the right lane starts at (-150, -106), back at
                // (-70, 140), front at (250, -53) and left at (290, 320). Each lane starts off a
                // different edge or corner of the screen.
                this.rightZombieStartX = -(this.getWidth() / 2 + this.getWidth() / 8);
                this.rightZombieStartY = -(this.getHeight() / 3);
                this.backZombieStartX = -70;
                this.backZombieStartY = 140;
                this.frontZombieStartX = this.getWidth() + 10;
                this.frontZombieStartY = -(this.getHeight() / 6);
                this.leftZombieStartX = this.getWidth() + 50;
                this.leftZombieStartY = this.getHeight();
                this.rightZombieSpacing = this.getWidth() / 2 + this.getWidth() / 4;
                this.backZombieSpacing = this.getWidth() / 2 + this.getWidth() / 4;
                this.frontZombieSpacing = this.getWidth() / 2 + this.getWidth() / 4;
                this.leftZombieSpacing = this.getWidth() / 2 + this.getWidth() / 4;
                // Score, kick and game-over state go back to their starting values before the
                // arrays are rebuilt.
                this.score = 0;
                this.kickAnimating = false;
                this.gameOver = false;
                // Every per-slot array is allocated fresh, so the previous game's arrays are
                // dropped; hit, dead and pending all start false.
                this.rightZombieHit = new boolean[5];
                this.rightZombieHit[0] = false;
                this.rightZombieHit[1] = false;
                this.rightZombieHit[2] = false;
                this.rightZombieHit[3] = false;
                this.rightZombieHit[4] = false;
                this.backZombieHit = new boolean[5];
                this.backZombieHit[0] = false;
                this.backZombieHit[1] = false;
                this.backZombieHit[2] = false;
                this.backZombieHit[3] = false;
                this.backZombieHit[4] = false;
                this.frontZombieHit = new boolean[5];
                this.frontZombieHit[0] = false;
                this.frontZombieHit[1] = false;
                this.frontZombieHit[2] = false;
                this.frontZombieHit[3] = false;
                this.frontZombieHit[4] = false;
                this.leftZombieHit = new boolean[5];
                this.leftZombieHit[0] = false;
                this.leftZombieHit[1] = false;
                this.leftZombieHit[2] = false;
                this.leftZombieHit[3] = false;
                this.leftZombieHit[4] = false;
                this.rightZombieDead = new boolean[5];
                this.rightZombieDead[0] = false;
                this.rightZombieDead[1] = false;
                this.rightZombieDead[2] = false;
                this.rightZombieDead[3] = false;
                this.rightZombieDead[4] = false;
                this.backZombieDead = new boolean[5];
                this.backZombieDead[0] = false;
                this.backZombieDead[1] = false;
                this.backZombieDead[2] = false;
                this.backZombieDead[3] = false;
                this.backZombieDead[4] = false;
                this.frontZombieDead = new boolean[5];
                this.frontZombieDead[0] = false;
                this.frontZombieDead[1] = false;
                this.frontZombieDead[2] = false;
                this.frontZombieDead[3] = false;
                this.frontZombieDead[4] = false;
                this.frontZombieDead = new boolean[5];
                this.frontZombieDead[0] = false;
                this.frontZombieDead[1] = false;
                this.frontZombieDead[2] = false;
                this.frontZombieDead[3] = false;
                this.frontZombieDead[4] = false;
                this.leftZombieDead = new boolean[5];
                this.leftZombieDead[0] = false;
                this.leftZombieDead[1] = false;
                this.leftZombieDead[2] = false;
                this.leftZombieDead[3] = false;
                this.leftZombieDead[4] = false;
                // All slots start active; the movers may switch some off later, inside their score
                // bands.
                this.rightZombieActive = new boolean[5];
                this.rightZombieActive[0] = true;
                this.rightZombieActive[1] = true;
                this.rightZombieActive[2] = true;
                this.rightZombieActive[3] = true;
                this.rightZombieActive[4] = true;
                this.backZombieActive = new boolean[5];
                this.backZombieActive[0] = true;
                this.backZombieActive[1] = true;
                this.backZombieActive[2] = true;
                this.backZombieActive[3] = true;
                this.backZombieActive[4] = true;
                this.frontZombieActive = new boolean[5];
                this.frontZombieActive[0] = true;
                this.frontZombieActive[1] = true;
                this.frontZombieActive[2] = true;
                this.frontZombieActive[3] = true;
                this.frontZombieActive[4] = true;
                this.leftZombieActive = new boolean[5];
                this.leftZombieActive[0] = true;
                this.leftZombieActive[1] = true;
                this.leftZombieActive[2] = true;
                this.leftZombieActive[3] = true;
                this.leftZombieActive[4] = true;
                this.rightZombieBlocked = false;
                this.backZombieBlocked = false;
                this.frontZombieBlocked = false;
                this.leftZombieBlocked = false;
                // Clearing gameOverTicks also blocks the FIRE restart in keyPressed until the next
                // game over pushes it past 12.
                this.gameOverTicks = 0;
                this.gameOverHandled = 0;
                this.blinkTicks = 0;
                this.hitCounter = 0;
                this.soundPlayed = 0;
                this.musicStopped = 0;
                // For 240 by 320 the bar sits at (20, 13) and is 100 pixels wide and 10 tall; the
                // max width copies the full fill width.
                this.healthBarX = this.getWidth() / 12;
                this.healthBarY = this.getHeight() / 16 - 7;
                this.healthBarFillWidth = this.getWidth() / 2 - this.getWidth() / 12;
                this.healthBarHeight = this.getHeight() / 32;
                this.healthBarMaxWidth = this.healthBarFillWidth;
                this.respawnSpacingMultiplier = 4;
                this.rightScorePending = new boolean[5];
                this.rightScorePending[0] = false;
                this.rightScorePending[1] = false;
                this.rightScorePending[2] = false;
                this.rightScorePending[3] = false;
                this.rightScorePending[4] = false;
                this.backScorePending = new boolean[5];
                this.backScorePending[0] = false;
                this.backScorePending[1] = false;
                this.backScorePending[2] = false;
                this.backScorePending[3] = false;
                this.backScorePending[4] = false;
                this.frontScorePending = new boolean[5];
                this.frontScorePending[0] = false;
                this.frontScorePending[1] = false;
                this.frontScorePending[2] = false;
                this.frontScorePending[3] = false;
                this.frontScorePending[4] = false;
                this.leftScorePending = new boolean[5];
                this.leftScorePending[0] = false;
                this.leftScorePending[1] = false;
                this.leftScorePending[2] = false;
                this.leftScorePending[3] = false;
                this.leftScorePending[4] = false;
                // Sprites are placed only after the start values above are set, since
                // positionSprites reads them. Each call also steps every zombie's walk frame once.
                this.positionSprites();
                this.positionSprites();
        }

        /**
         * Builds each sprite once; later code only swaps sheets and moves them. Called by the
         * constructor before resetGame, so no positions are set yet.
         */
        private void createSprites() {
                this.backgroundSprite = new Sprite(this.backgroundImage);
                this.topBoxSprite = new Sprite(this.boxImage);
                this.middleBoxSprite = new Sprite(this.boxImage);
                this.topLeftBoxSprite = new Sprite(this.boxImage);
                this.xSprite = new Sprite(this.xImage);
                // The player sheet is cut into four frames of width / 4; positionSprites and
                // keyPressed keep that layout when they swap kick sheets.
                this.playerSprite = new Sprite(this.kickFrame2, this.kickFrame2.getWidth() / 4, this.kickFrame2.getHeight());

                // The back, front and left arrays are walked using the right array's length; all
                // four are allocated with five slots.
                for (int i = 0; i < this.rightZombieSprites.length; ++i) {
                        this.rightZombieSprites[i] = new Sprite(this.walkRightFrames, this.walkRightFrames.getWidth() / 6, this.walkRightFrames.getHeight());
                        this.backZombieSprites[i] = new Sprite(this.walkBackFrames, this.walkBackFrames.getWidth() / 6, this.walkBackFrames.getHeight());
                        this.frontZombieSprites[i] = new Sprite(this.walkFrontFrames, this.walkFrontFrames.getWidth() / 6, this.walkFrontFrames.getHeight());
                        this.leftZombieSprites[i] = new Sprite(this.walkLeftFrames, this.walkLeftFrames.getWidth() / 6, this.walkLeftFrames.getHeight());
                }

        }

        /**
         * Places the scenery at fixed spots derived from the screen size and puts the player and
         * every zombie back on walking frames at its lane's spawn point. The null checks let it
         * run even if a sprite was not built.
         */
        private void positionSprites() {
                if (this.backgroundSprite != null) {
                        this.backgroundSprite.setPosition(0, 0);
                }

                // On a 320-high screen xSprite lands at (0, 70). On 240 by 320 the boxes below
                // land at (60, 60) for the top box, (70, 140) for the middle one and (45, 60) for
                // the top-left one.
                if (this.xSprite != null) {
                        this.xSprite.setPosition(0, this.getHeight() / 4 - this.getHeight() / 32);
                }

                if (this.topBoxSprite != null) {
                        this.topBoxSprite.setPosition(this.getWidth() / 4, 60);
                }

                if (this.middleBoxSprite != null) {
                        this.middleBoxSprite.setPosition(this.getWidth() / 4 + this.getWidth() / 24, this.getHeight() / 2 - 20);
                }

                if (this.topLeftBoxSprite != null) {
                        this.topLeftBoxSprite.setPosition(this.getWidth() / 6 + 5, 60);
                }

                if (this.playerSprite != null) {
                        // The image is reset to the up kick sheet, which restores the four-frame
                        // layout after any other kick.
                        this.playerSprite.setImage(this.kickFrame2, this.kickFrame2.getWidth() / 4, this.kickFrame2.getHeight());
                        this.playerSprite.setVisible(true);
                        this.playerSprite.setPosition(this.playerStartX, this.playerStartY);
                }

                for (int i = 0; i < this.rightZombieSprites.length; ++i) {
                        if (this.rightZombieSprites[i] != null) {
                                this.rightZombieSprites[i].setImage(this.walkRightFrames, this.walkRightFrames.getWidth() / 6, this.walkRightFrames.getHeight());
                                this.rightZombieSprites[i].nextFrame();
                                // Slot i sits i spacings further out along the lane's diagonal:
                                // with spacing 180 and start (-150, -106), slot 2 is at (-510,
                                // -466).
                                this.rightZombieSprites[i].setPosition(this.rightZombieStartX - this.rightZombieSpacing * i, this.rightZombieStartY - this.rightZombieSpacing * i);
                        }

                        if (this.backZombieSprites[i] != null) {
                                this.backZombieSprites[i].setImage(this.walkBackFrames, this.walkBackFrames.getWidth() / 6, this.walkBackFrames.getHeight());
                                this.backZombieSprites[i].nextFrame();
                                // The four lanes differ only in the signs: from its start, right
                                // goes up-left, back down-left, front up-right and left
                                // down-right.
                                this.backZombieSprites[i].setPosition(this.backZombieStartX - this.backZombieSpacing * i, this.backZombieStartY + this.backZombieSpacing * i);
                        }

                        if (this.frontZombieSprites[i] != null) {
                                this.frontZombieSprites[i].setImage(this.walkFrontFrames, this.walkFrontFrames.getWidth() / 6, this.walkFrontFrames.getHeight());
                                this.frontZombieSprites[i].nextFrame();
                                this.frontZombieSprites[i].setPosition(this.frontZombieStartX + this.frontZombieSpacing * i, this.frontZombieStartY - this.frontZombieSpacing * i);
                        }

                        if (this.leftZombieSprites[i] != null) {
                                this.leftZombieSprites[i].setImage(this.walkLeftFrames, this.walkLeftFrames.getWidth() / 6, this.walkLeftFrames.getHeight());
                                this.leftZombieSprites[i].nextFrame();
                                this.leftZombieSprites[i].setPosition(this.leftZombieStartX + this.leftZombieSpacing * i, this.leftZombieStartY + this.leftZombieSpacing * i);
                        }
                }

        }

        /**
         * Draws one frame and, unless the game is over or paused, advances the game by one tick;
         * it is the only caller of the lane movers, countKills, the resets and checkPlayerHits.
         * Any exception thrown while drawing or updating is swallowed by the outer catch, so the
         * rest of that tick is skipped, but the game-over and overlay painting below still runs.
         */
        public final void paint2(Graphics graphics) {
                System.out.println("gt::::::" + this.hitCounter);
                // The screen is cleared to black first, so nothing from the previous frame is
                // left.
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.getWidth(), this.getHeight());

                try {
                        if (this.xSprite != null) {
                                this.xSprite.paint(graphics);
                        }

                        if (this.topBoxSprite != null) {
                                this.topBoxSprite.paint(graphics);
                        }

                        if (this.middleBoxSprite != null) {
                                this.middleBoxSprite.paint(graphics);
                        }

                        if (this.topLeftBoxSprite != null) {
                                this.topLeftBoxSprite.paint(graphics);
                        }

                        // The background is painted after the x and box sprites, so it is drawn
                        // over them.
                        if (this.backgroundSprite != null) {
                                this.backgroundSprite.paint(graphics);
                        }

                        graphics.setColor(0);
                        // The outline uses the full width and the red fill uses the remaining
                        // health, inset by one pixel so the outline stays visible; at 100 of 100
                        // the fill is 99 pixels wide, starting at x + 1.
                        graphics.drawRect(this.healthBarX, this.healthBarY, this.healthBarMaxWidth, this.healthBarHeight);
                        graphics.setColor(0xFF0000);
                        graphics.fillRect(this.healthBarX + 1, this.healthBarY + 1, this.healthBarFillWidth - 1, this.healthBarHeight - 1);
                        // blinkTicks only counts during game over; its parity decides whether the
                        // player is drawn below.
                        if (this.gameOver) {
                                ++this.blinkTicks;
                        }

                        if (this.playerSprite != null) {
                                if (!this.gameOver) {
                                        // The kick advances one frame per call and stops at frame
                                        // 3, the last of four. A new press sets the flag again,
                                        // and nextFrame wraps from 3 to 0, so the kick plays 0, 1,
                                        // 2, 3 again.
                                        if (this.kickAnimating) {
                                                this.playerSprite.nextFrame();
                                                if (this.playerSprite.getFrame() == 3) {
                                                        this.kickAnimating = false;
                                                }
                                        }

                                        this.playerSprite.paint(graphics);
                                } else if (this.blinkTicks % 2 == 0) {
                                        this.playerSprite.paint(graphics);
                                }
                        }

                        for (int i = 0; i < this.rightZombieSprites.length; ++i) {
                                if (this.rightZombieSprites[i] != null) {
                                        this.rightZombieSprites[i].paint(graphics);
                                        // Dead slots are still painted but no longer stepped, so a
                                        // corpse stays on its last death frame until it respawns.
                                        if (!this.rightZombieDead[i]) {
                                                this.rightZombieSprites[i].nextFrame();
                                        }
                                }

                                if (this.backZombieSprites[i] != null) {
                                        this.backZombieSprites[i].paint(graphics);
                                        if (!this.backZombieDead[i]) {
                                                this.backZombieSprites[i].nextFrame();
                                        }
                                }

                                if (this.frontZombieSprites[i] != null) {
                                        this.frontZombieSprites[i].paint(graphics);
                                        if (!this.frontZombieDead[i]) {
                                                this.frontZombieSprites[i].nextFrame();
                                        }
                                }

                                if (this.leftZombieSprites[i] != null) {
                                        this.leftZombieSprites[i].paint(graphics);
                                        if (!this.leftZombieDead[i]) {
                                                this.leftZombieSprites[i].nextFrame();
                                        }
                                }
                        }

                        // The order matters: the movers set dead flags, countKills scores them and
                        // the resets clear them. Scoring must therefore come before the resets, or
                        // a kill that respawns in the same tick would not be scored then.
                        // checkPlayerHits runs last, after respawned slots have left their boxes.
                        if (!this.gameOver && !this.paused) {
                                this.moveRightZombies();
                                this.moveBackZombies();
                                this.moveFrontZombies();
                                this.moveLeftZombies();
                                this.countKills();
                                this.resetRightZombie();
                                this.resetBackZombie();
                                this.resetFrontZombie();
                                this.resetLeftZombie();
                                this.checkPlayerHits();
                        }

                        if (!this.gameOver && !this.paused) {
                                // scoreTextShown only switches on here and is cleared on restart,
                                // and textTicks stops at 50, so the banner shows at most once per
                                // game.
                                if (this.score > this.bestScore && this.bestScore != 0 && !this.scoreTextShown) {
                                        this.scoreTextShown = true;
                                }

                                // The new-best text is drawn for 50 ticks in a random
                                // colour each frame. It appears only once the score beats
                                // a nonzero stored best.
                                if (this.scoreTextShown && this.textTicks >= 0 && this.textTicks < 50) {
                                        ++this.textTicks;
                                        this.textGraphics.setFont(this.font);
                                        // Each colour channel is abs(nextInt() % 255), which falls
                                        // in 0 to 254.
                                        this.textGraphics.setColor(Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255), Math.abs(this.random.nextInt() % 255));
                                        this.textGraphics.drawString(this.messages[2], this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
                                }
                        }

                        graphics.setFont(this.font);
                        graphics.setColor(this.textColor);
                        // The score is centred at three quarters of the width.
                        graphics.drawString(" " + this.score, this.getWidth() / 2 + this.getWidth() / 4, 3, Graphics.HCENTER | Graphics.TOP);
                        // Game-over work is done once, through two flags: gameOverHandled guards
                        // the save and musicStopped guards the music switch, and resetGame clears
                        // both.
                        if (this.gameOver) {
                                if (this.gameOverHandled == 0) {
                                        // saveBestScore runs before the flag is set, so if it
                                        // throws, the flag stays 0 and the save is tried again on
                                        // the next call.
                                        this.saveBestScore();
                                        this.gameOverHandled = 1;
                                }

                                // With music enabled the fail track starts; otherwise it is
                                // stopped. Either way the in-game track is loaded if missing and
                                // then stopped.
                                if (this.musicStopped == 0) {
                                        try {
                                                if (this.musicEnabled) {
                                                        if (this.failMusicPlayer != null) {
                                                                this.failMusicPlayer.start();
                                                        }
                                                } else if (this.failMusicPlayer != null) {
                                                        this.failMusicPlayer.stop();
                                                }
                                        } catch (MediaException e) {
                                                e.printStackTrace();
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }

                                        // The flag is set between the two tries, and each try
                                        // catches its own errors, so a failure in the fail-track
                                        // block neither repeats it nor skips the in-game stop.
                                        this.musicStopped = 1;

                                        try {
                                                if (this.ingameMusicPlayer == null) {
                                                        this.playTrack("ingame.mid");
                                                }

                                                if (this.ingameMusicPlayer != null) {
                                                        this.ingameMusicPlayer.stop();
                                                }
                                        } catch (MediaException e) {
                                                e.printStackTrace();
                                                System.out.println("SOUND0FF1");
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                                System.out.println("SOUND0FF1");
                                        }
                                }
                        }
                } catch (Exception e) {
                }

                // gameOverTicks is 0 while playing. checkPlayerHits sets it to 1 on game over, and
                // from then on it grows by one per call.
                if (this.gameOverTicks > 0) {
                        ++this.gameOverTicks;
                }

                // The game-over screen waits 12 calls after the end and first appears when
                // gameOverTicks is 13; keyPressed uses the same threshold for restart.
                if (this.gameOverTicks > 12 && this.gameOver) {
                        this.paintGameOver(graphics);
                }

                // The end screen needs pause without game over or overlay; otherwise the overlay
                // is drawn whenever showOverlay is set.
                if (this.showEnd && this.paused && !this.showOverlay && !this.gameOver) {
                        this.paintEndScreen(graphics);
                } else if (this.showOverlay) {
                        this.paintOverlay(graphics);
                }

        }

        /**
         * Advances each right-lane slot one step per tick. An active slot away from topBoxSprite
         * walks down-right. A slot touching the box attacks, or, once kicked, plays its death
         * frames and is marked dead at frame 5.
         */
        private void moveRightZombies() {
                for (int i = 0; i < this.rightZombieSprites.length; ++i) {
                        // With score 6 to 9, slots still above and left of the screen origin are
                        // frozen. A frozen slot stays frozen until the score reaches 10 or the
                        // game restarts.
                        if (this.score > 5 && this.score < 10 && this.rightZombieSprites[i].getX() < 0 && this.rightZombieSprites[i].getY() < 0) {
                                this.rightZombieActive[i] = false;
                        }

                        if (this.score >= 10) {
                                this.rightZombieActive[i] = true;
                        }

                        // Walking stops as soon as the pixel test reports contact with the box,
                        // and inactive slots do not move at all.
                        if (!this.topBoxSprite.collidesWith(this.rightZombieSprites[i], true) && this.rightZombieActive[i]) {
                                if (this.rightZombieSprites[i].collidesWith(this.xSprite, true)) {
                                        this.rightZombieBlocked = true;
                                } else {
                                        this.rightZombieBlocked = false;
                                }

                                // Normally the slot moves 2 right and 2 down; over xSprite the
                                // second step is skipped, so it moves 2 right and 1 down and its
                                // path flattens.
                                this.rightZombieSprites[i].move(2, 1);
                                if (!this.rightZombieBlocked) {
                                        this.rightZombieSprites[i].move(0, 1);
                                }

                                this.rightZombieSprites[i].setImage(this.walkRightFrames, this.walkRightFrames.getWidth() / 6, this.walkRightFrames.getHeight());
                        }

                        // While touching the box the slot attacks until it is kicked, then
                        // switches to the death sheet.
                        if (this.topBoxSprite.collidesWith(this.rightZombieSprites[i], true)) {
                                if (!this.rightZombieHit[i]) {
                                        this.rightZombieSprites[i].setImage(this.attackRightFrames, this.attackRightFrames.getWidth() / 5, this.attackRightFrames.getHeight());
                                        // Only the right lane snaps its x to the player's x while
                                        // attacking; it keeps its own y.
                                        this.rightZombieSprites[i].setPosition(this.playerSprite.getX(), this.rightZombieSprites[i].getY());
                                } else if (this.rightZombieHit[i]) {
                                        this.rightZombieSprites[i].setImage(this.deathRightFrames, this.deathRightFrames.getWidth() / 6, this.deathRightFrames.getHeight());
                                        // Here the death frame is not forced: paint2 steps the
                                        // frame each tick, so the slot is marked dead only after
                                        // the animation reaches frame 5.
                                        if (this.rightZombieSprites[i].getFrame() >= 5) {
                                                this.rightZombieDead[i] = true;
                                        }
                                }
                        }
                }

        }

        /**
         * Applies the right lane's scheme to the back lane, which walks up-right toward
         * middleBoxSprite and does not snap to the player while attacking.
         */
        private void moveBackZombies() {
                for (int i = 0; i < this.backZombieSprites.length; ++i) {
                        // With score 4 to 13, slots left of x = -20 are frozen until the score
                        // reaches 14.
                        if (this.score > 3 && this.score < 14 && this.backZombieSprites[i].getX() < -20) {
                                this.backZombieActive[i] = false;
                        }

                        if (this.score >= 14) {
                                this.backZombieActive[i] = true;
                        }

                        if (!this.middleBoxSprite.collidesWith(this.backZombieSprites[i], true) && this.backZombieActive[i]) {
                                if (this.backZombieSprites[i].collidesWith(this.xSprite, true)) {
                                        this.backZombieBlocked = true;
                                } else {
                                        this.backZombieBlocked = false;
                                }

                                // The slot moves 2 right and 2 up, or 2 right and 1 up while over
                                // xSprite.
                                this.backZombieSprites[i].move(2, -1);
                                if (!this.backZombieBlocked) {
                                        this.backZombieSprites[i].move(0, -1);
                                }

                                this.backZombieSprites[i].setImage(this.walkBackFrames, this.walkBackFrames.getWidth() / 6, this.walkBackFrames.getHeight());
                        }

                        if (this.middleBoxSprite.collidesWith(this.backZombieSprites[i], true)) {
                                if (!this.backZombieHit[i]) {
                                        this.backZombieSprites[i].setImage(this.attackBackFrames, this.attackBackFrames.getWidth() / 5, this.attackBackFrames.getHeight());
                                } else if (this.backZombieHit[i]) {
                                        this.backZombieSprites[i].setImage(this.deathBackFrames, this.deathBackFrames.getWidth() / 6, this.deathBackFrames.getHeight());
                                        // A kicked slot jumps straight to frame 5, so the test
                                        // below passes and it is marked dead in the same tick.
                                        this.backZombieSprites[i].setFrame(5);
                                        if (this.backZombieSprites[i].getFrame() >= 5) {
                                                this.backZombieDead[i] = true;
                                        }
                                }
                        }
                }

        }

        /**
         * Front lane: it walks down-left toward topBoxSprite, which it shares with the right lane.
         */
        private void moveFrontZombies() {
                for (int i = 0; i < this.frontZombieSprites.length; ++i) {
                        // With score 8 to 14, slots still above the screen and right of
                        // frontZombieStartX - 5 are frozen until the score reaches 15; on a
                        // 240-wide screen that means x above 245.
                        if (this.score > 7 && this.score < 15 && this.frontZombieSprites[i].getX() > this.frontZombieStartX - 5 && this.frontZombieSprites[i].getY() < 0) {
                                this.frontZombieActive[i] = false;
                        }

                        if (this.score >= 15) {
                                this.frontZombieActive[i] = true;
                        }

                        if (!this.topBoxSprite.collidesWith(this.frontZombieSprites[i], true) && this.frontZombieActive[i]) {
                                if (this.frontZombieSprites[i].collidesWith(this.xSprite, true)) {
                                        this.frontZombieBlocked = true;
                                } else {
                                        this.frontZombieBlocked = false;
                                }

                                // The slot moves 2 left and 2 down, or 2 left and 1 down while
                                // over xSprite.
                                this.frontZombieSprites[i].move(-2, 1);
                                if (!this.frontZombieBlocked) {
                                        this.frontZombieSprites[i].move(0, 1);
                                }

                                this.frontZombieSprites[i].setImage(this.walkFrontFrames, this.walkFrontFrames.getWidth() / 6, this.walkFrontFrames.getHeight());
                        }

                        if (this.topBoxSprite.collidesWith(this.frontZombieSprites[i], true)) {
                                if (!this.frontZombieHit[i]) {
                                        this.frontZombieSprites[i].setImage(this.attackFrontFrames, this.attackFrontFrames.getWidth() / 5, this.attackFrontFrames.getHeight());
                                } else if (this.frontZombieHit[i]) {
                                        this.frontZombieSprites[i].setImage(this.deathFrontFrames, this.deathFrontFrames.getWidth() / 6, this.deathFrontFrames.getHeight());
                                        // As in the back lane, the last death frame is set at once
                                        // and the slot is dead in the same tick.
                                        this.frontZombieSprites[i].setFrame(5);
                                        if (this.frontZombieSprites[i].getFrame() == 5) {
                                                this.frontZombieDead[i] = true;
                                        }
                                }
                        }
                }

        }

        /**
         * Left lane: it walks up-left toward topLeftBoxSprite and, like the back and front lanes,
         * dies at once when kicked.
         */
        private void moveLeftZombies() {
                for (int i = 0; i < this.leftZombieSprites.length; ++i) {
                        // With score 11 to 19, slots right of the screen and below height - 10 are
                        // frozen until the score reaches 20.
                        if (this.score > 10 && this.score < 20 && this.leftZombieSprites[i].getX() > this.getWidth() && this.leftZombieSprites[i].getY() > this.getHeight() - 10) {
                                this.leftZombieActive[i] = false;
                        }

                        if (this.score >= 20) {
                                this.leftZombieActive[i] = true;
                        }

                        if (!this.topLeftBoxSprite.collidesWith(this.leftZombieSprites[i], true) && this.leftZombieActive[i]) {
                                if (this.leftZombieSprites[i].collidesWith(this.xSprite, true)) {
                                        this.leftZombieBlocked = true;
                                } else {
                                        this.leftZombieBlocked = false;
                                }

                                // The slot moves 2 left and 2 up, or 2 left and 1 up while over
                                // xSprite.
                                this.leftZombieSprites[i].move(-2, -1);
                                if (!this.leftZombieBlocked) {
                                        this.leftZombieSprites[i].move(0, -1);
                                }

                                this.leftZombieSprites[i].setImage(this.walkLeftFrames, this.walkLeftFrames.getWidth() / 6, this.walkLeftFrames.getHeight());
                        }

                        if (this.topLeftBoxSprite.collidesWith(this.leftZombieSprites[i], true)) {
                                if (!this.leftZombieHit[i]) {
                                        this.leftZombieSprites[i].setImage(this.attackLeftFrames, this.attackLeftFrames.getWidth() / 5, this.attackLeftFrames.getHeight());
                                } else if (this.leftZombieHit[i]) {
                                        this.leftZombieSprites[i].setImage(this.deathLeftFrames, this.deathLeftFrames.getWidth() / 6, this.deathLeftFrames.getHeight());
                                        this.leftZombieSprites[i].setFrame(5);
                                        if (this.leftZombieSprites[i].getFrame() >= 5) {
                                                this.leftZombieDead[i] = true;
                                        }
                                }
                        }
                }

        }

        /**
         * Respawns a right zombie once it has been kicked, is still touching its box and has
         * finished dying. The inner test passes if any of the five sprites in the lane overlaps
         * the background sprite, not only sprite i. The new spot is offset by spacing * i *
         * respawnSpacingMultiplier plus a random 0..14 pixels of vertical jitter, so each slot
         * returns at a different distance.
         */
        private void resetRightZombie() {
                for (int i = 0; i < 5; ++i) {
                        // Only a slot that was kicked and has finished dying while touching its
                        // box qualifies.
                        if (this.rightZombieHit[i] && this.topBoxSprite.collidesWith(this.rightZombieSprites[i], true) && this.rightZombieDead[i]) {
                                if (this.backgroundSprite.collidesWith(this.rightZombieSprites[0], true) || this.backgroundSprite.collidesWith(this.rightZombieSprites[1], true) || this.backgroundSprite.collidesWith(this.rightZombieSprites[2], true) || this.backgroundSprite.collidesWith(this.rightZombieSprites[3], true) || this.backgroundSprite.collidesWith(this.rightZombieSprites[4], true)) {
                                        this.rightZombieHit[i] = false;
                                        this.rightZombieDead[i] = false;
                                        this.rightZombieSprites[i].setImage(this.walkRightFrames, this.walkRightFrames.getWidth() / 6, this.walkRightFrames.getHeight());
                                        this.rightZombieSprites[i].nextFrame();
                                        // Worked numbers for 240 by 320 with spacing 180: slot 1
                                        // returns to x = -150 - 720 = -870 and y = -106 - 720 plus
                                        // 0 to 14, which is -826 to -812. Slot 0 returns to the
                                        // start point itself.
                                        this.rightZombieSprites[i].setPosition(this.rightZombieStartX - this.rightZombieSpacing * i * this.respawnSpacingMultiplier, this.rightZombieStartY - this.rightZombieSpacing * i * this.respawnSpacingMultiplier + Math.abs(this.random.nextInt() % 15));
                                }
                        }
                }

        }

        /**
         * Respawns a kicked, dead back-lane slot at its box by the same rule, passing if any of
         * the five back sprites overlaps backgroundSprite. The new spot is i * spacing * 4 further
         * down-left, plus 0 to 14 pixels of extra y.
         */
        private void resetBackZombie() {
                for (int i = 0; i < 5; ++i) {
                        if (this.backZombieHit[i] && this.middleBoxSprite.collidesWith(this.backZombieSprites[i], true) && this.backZombieDead[i]) {
                                if (this.backgroundSprite.collidesWith(this.backZombieSprites[0], true) || this.backgroundSprite.collidesWith(this.backZombieSprites[1], true) || this.backgroundSprite.collidesWith(this.backZombieSprites[2], true) || this.backgroundSprite.collidesWith(this.backZombieSprites[3], true) || this.backgroundSprite.collidesWith(this.backZombieSprites[4], true)) {
                                        this.backZombieHit[i] = false;
                                        this.backZombieDead[i] = false;
                                        this.backZombieSprites[i].setImage(this.walkBackFrames, this.walkBackFrames.getWidth() / 6, this.walkBackFrames.getHeight());
                                        this.backZombieSprites[i].nextFrame();
                                        // For slot 1 with spacing 180: x = -70 - 720 = -790, and y
                                        // = 140 + 720 plus jitter, which is 860 to 874.
                                        this.backZombieSprites[i].setPosition(this.backZombieStartX - this.backZombieSpacing * i * this.respawnSpacingMultiplier, this.backZombieStartY + this.backZombieSpacing * i * this.respawnSpacingMultiplier + Math.abs(this.random.nextInt() % 15));
                                }
                        }
                }

        }

        /**
         * Applies the same respawn rule to the front lane, without jitter; slot i goes back i *
         * spacing * 4 further up-right.
         */
        private void resetFrontZombie() {
                for (int i = 0; i < 5; ++i) {
                        if (this.frontZombieHit[i] && this.topBoxSprite.collidesWith(this.frontZombieSprites[i], true) && this.frontZombieDead[i]) {
                                if (this.backgroundSprite.collidesWith(this.frontZombieSprites[0], true) || this.backgroundSprite.collidesWith(this.frontZombieSprites[1], true) || this.backgroundSprite.collidesWith(this.frontZombieSprites[2], true) || this.backgroundSprite.collidesWith(this.frontZombieSprites[3], true) || this.backgroundSprite.collidesWith(this.frontZombieSprites[4], true)) {
                                        this.frontZombieHit[i] = false;
                                        this.frontZombieSprites[i].setImage(this.walkFrontFrames, this.walkFrontFrames.getWidth() / 6, this.walkFrontFrames.getHeight());
                                        this.frontZombieSprites[i].nextFrame();
                                        // For slot 1 with spacing 180 on a 240 by 320 screen the
                                        // slot goes to (250 + 720, -53 - 720) = (970, -773).
                                        this.frontZombieSprites[i].setPosition(this.frontZombieStartX + this.frontZombieSpacing * i * this.respawnSpacingMultiplier, this.frontZombieStartY - this.frontZombieSpacing * i * this.respawnSpacingMultiplier);
                                        this.frontZombieDead[i] = false;
                                }
                        }
                }

        }

        /**
         * Applies the same respawn rule to the left lane, also without jitter, moving slot i
         * further down-right.
         */
        private void resetLeftZombie() {
                for (int i = 0; i < 5; ++i) {
                        if (this.leftZombieHit[i] && this.topLeftBoxSprite.collidesWith(this.leftZombieSprites[i], true) && this.leftZombieDead[i]) {
                                if (this.backgroundSprite.collidesWith(this.leftZombieSprites[0], true) || this.backgroundSprite.collidesWith(this.leftZombieSprites[1], true) || this.backgroundSprite.collidesWith(this.leftZombieSprites[2], true) || this.backgroundSprite.collidesWith(this.leftZombieSprites[3], true) || this.backgroundSprite.collidesWith(this.leftZombieSprites[4], true)) {
                                        this.leftZombieHit[i] = false;
                                        this.leftZombieSprites[i].setImage(this.walkLeftFrames, this.walkLeftFrames.getWidth() / 6, this.walkLeftFrames.getHeight());
                                        this.leftZombieSprites[i].nextFrame();
                                        // For slot 1 the slot goes to (290 + 720, 320 + 720) =
                                        // (1010, 1040).
                                        this.leftZombieSprites[i].setPosition(this.leftZombieStartX + this.leftZombieSpacing * i * this.respawnSpacingMultiplier, this.leftZombieStartY + this.leftZombieSpacing * i * this.respawnSpacingMultiplier);
                                        this.leftZombieDead[i] = false;
                                }
                        }
                }

        }

        /**
         * Turns attack contact into lost health: each living slot touching its lane's box adds one
         * to hitCounter, and the bar loses a pixel whenever the count sits on a multiple of five
         * after a slot index has been checked. Ends the game once the bar is empty.
         */
        private void checkPlayerHits() {
                // Up to four slots, one per lane, can add to the counter for each i, and the
                // multiple-of-five test runs after the four lane tests for that index.
                for (int i = 0; i < 5; ++i) {
                        if (this.topBoxSprite.collidesWith(this.rightZombieSprites[i], true) && !this.rightZombieDead[i]) {
                                ++this.hitCounter;
                        }

                        if (this.middleBoxSprite.collidesWith(this.backZombieSprites[i], true) && !this.backZombieDead[i]) {
                                ++this.hitCounter;
                        }

                        if (this.topBoxSprite.collidesWith(this.frontZombieSprites[i], true) && !this.frontZombieDead[i]) {
                                ++this.hitCounter;
                        }

                        if (this.topLeftBoxSprite.collidesWith(this.leftZombieSprites[i], true) && !this.leftZombieDead[i]) {
                                ++this.hitCounter;
                        }

                        // every fifth attacking tick shrinks the health bar by one pixel
                        if (this.hitCounter > 0 && this.hitCounter % 5 == 0) {
                                if (this.healthBarFillWidth > 0) {
                                        --this.healthBarFillWidth;
                                }

                                this.hitCounter = 0;
                        }

                        // The guard above keeps the width from going below 0, and this test runs
                        // for every index, so gameOver is set as soon as the last pixel goes.
                        if (this.healthBarFillWidth == 0) {
                                this.gameOver = true;
                        }
                }

                // Setting gameOverTicks to 1 starts the counter that paint2 uses to delay the
                // game-over screen and the restart key.
                if (this.gameOver) {
                        this.gameOverTicks = 1;
                }

        }

        /**
         * Adds one point per kicked slot once it has died and clears its pending mark, so each
         * kill counts once. The score sound plays at most once between key presses, since only
         * keyPressed and resetGame reset soundPlayed.
         */
        private void countKills() {
                for (int i = 0; i < 5; ++i) {
                        if (this.rightScorePending[i] && this.rightZombieDead[i]) {
                                ++this.score;
                                this.rightScorePending[i] = false;
                                if (this.soundPlayed == 0) {
                                        this.playScoreSound();
                                        this.soundPlayed = 1;
                                }
                        }

                        if (this.backScorePending[i] && this.backZombieDead[i]) {
                                ++this.score;
                                this.backScorePending[i] = false;
                                if (this.soundPlayed == 0) {
                                        this.playScoreSound();
                                        this.soundPlayed = 1;
                                }
                        }

                        if (this.frontScorePending[i] && this.frontZombieDead[i]) {
                                ++this.score;
                                this.frontScorePending[i] = false;
                                if (this.soundPlayed == 0) {
                                        this.playScoreSound();
                                        this.soundPlayed = 1;
                                }
                        }

                        if (this.leftScorePending[i] && this.leftZombieDead[i]) {
                                ++this.score;
                                this.leftScorePending[i] = false;
                                if (this.soundPlayed == 0) {
                                        this.playScoreSound();
                                        this.soundPlayed = 1;
                                }
                        }
                }

        }

        /**
         * Handles the four kick directions and the restart key. A kick swaps the player to that
         * direction's sheet, starts the kick animation and re-arms the score sound. It also marks
         * as hit every slot of the matching lane that is unhurt, touching its box and overlapping
         * the player's frame rectangle.
         */
        public final void keyPressed(int keyCode) {
                int gameAction;
                // gameAction is assigned inside the first operand of ||, which always runs, so the
                // later tests can read it; 2 or UP kicks the right lane.
                if ((gameAction = this.getGameAction(keyCode)) == UP || keyCode == KEY_NUM2) {
                        this.playerSprite.setImage(this.kickFrame2, this.kickFrame2.getWidth() / 4, this.kickFrame2.getHeight());
                        this.kickAnimating = true;
                        this.soundPlayed = 0;

                        for (int i = 0; i < this.rightZombieSprites.length; ++i) {
                                // The player test uses bounding rectangles (false) while the box
                                // test is pixel-level (true); a slot already hit is skipped, so
                                // its point is set pending only once.
                                if (this.playerSprite.collidesWith(this.rightZombieSprites[i], false) && !this.rightZombieHit[i] && this.topBoxSprite.collidesWith(this.rightZombieSprites[i], true)) {
                                        this.rightZombieHit[i] = true;
                                        this.rightScorePending[i] = true;
                                }
                        }
                }

                // 4 or LEFT kicks the back lane, whose zombies attack middleBoxSprite.
                if (gameAction == LEFT || keyCode == KEY_NUM4) {
                        this.playerSprite.setImage(this.kickFrame4, this.kickFrame4.getWidth() / 4, this.kickFrame4.getHeight());
                        this.kickAnimating = true;

                        for (int i = 0; i < this.backZombieSprites.length; ++i) {
                                if (this.playerSprite.collidesWith(this.backZombieSprites[i], false) && !this.backZombieHit[i] && this.middleBoxSprite.collidesWith(this.backZombieSprites[i], true)) {
                                        this.backZombieHit[i] = true;
                                        this.backScorePending[i] = true;
                                }
                        }

                        this.soundPlayed = 0;
                }

                // 6 or RIGHT kicks the front lane.
                if (gameAction == RIGHT || keyCode == KEY_NUM6) {
                        this.playerSprite.setImage(this.kickFrame6, this.kickFrame6.getWidth() / 4, this.kickFrame6.getHeight());
                        this.kickAnimating = true;

                        for (int i = 0; i < this.frontZombieSprites.length; ++i) {
                                if (this.playerSprite.collidesWith(this.frontZombieSprites[i], false) && !this.frontZombieHit[i] && this.topBoxSprite.collidesWith(this.frontZombieSprites[i], true)) {
                                        this.frontZombieHit[i] = true;
                                        this.frontScorePending[i] = true;
                                }
                        }

                        this.soundPlayed = 0;
                }

                // 8 or DOWN kicks the left lane.
                if (gameAction == DOWN || keyCode == KEY_NUM8) {
                        this.playerSprite.setImage(this.kickFrame8, this.kickFrame8.getWidth() / 4, this.kickFrame8.getHeight());
                        this.kickAnimating = true;

                        for (int i = 0; i < this.leftZombieSprites.length; ++i) {
                                if (this.playerSprite.collidesWith(this.leftZombieSprites[i], false) && !this.leftZombieHit[i] && this.topLeftBoxSprite.collidesWith(this.leftZombieSprites[i], true)) {
                                        this.leftZombieHit[i] = true;
                                        this.leftScorePending[i] = true;
                                }
                        }

                        this.soundPlayed = 0;
                }

                // Restart works only once the game-over screen is up, i.e. with gameOverTicks
                // above 12. resetGame clears that counter, and the new-best banner is re-armed for
                // the new game.
                if ((gameAction == FIRE || keyCode == KEY_NUM5) && this.gameOverTicks > 12) {
                        this.gameOver = false;
                        this.resetGame();
                        this.textTicks = 0;
                        this.scoreTextShown = false;
                }

        }

        /**
         * Both calls only return values that are discarded, so releasing a key changes no state of
         * this screen.
         */
        public final void keyReleased(int keyCode) {
                this.getGameAction(keyCode);
                this.getGraphics();
        }

        /**
         * The game action is looked up and discarded, so holding a key does not repeat kicks.
         */
        public final void keyRepeated(int keyCode) {
                this.getGameAction(keyCode);
        }

        /**
         * Merges the current score, the in-memory best and the first record of the BestScore store
         * into one best value, then deletes any old store and writes that value as a single new
         * record. Example: score 9, bestScore 7 and a stored 12 give bestScore 9, then 12, and
         * "12" is written back.
         */
        public final void saveBestScore() {
                if (this.bestScore < this.score) {
                        this.bestScore = this.score;
                }

                this.recordStoreManager.openStore("BestScore");
                this.scoreList = this.recordStoreManager.readRecords();
                this.recordStoreManager.closeStore();
                int storedScore = 0;
                if (this.scoreList.size() > 0) {
                        // Only the first record is read, and it must parse as an int or parseInt
                        // throws.
                        storedScore = Integer.parseInt(this.scoreList.elementAt(0).toString());
                }

                // The old store is deleted only when it had records; the merged value is then
                // added after the store is opened again.
                if (this.scoreList.size() > 0) {
                        this.recordStoreManager.deleteStore("BestScore");
                        this.scoreList.removeAllElements();
                }

                if (this.bestScore < storedScore) {
                        this.bestScore = storedScore;
                }

                this.recordStoreManager.openStore("BestScore");
                this.recordStoreManager.addRecord(String.valueOf(this.bestScore));
                this.recordStoreManager.closeStore();
        }

        /**
         * Reads the first BestScore record into bestScore and leaves bestScore unchanged when the
         * store is empty. scoreList must already be non-null, since its size is read before the
         * store is opened.
         */
        public final void loadBestScore() {
                if (this.scoreList.size() > 0) {
                        this.scoreList.removeAllElements();
                }

                this.recordStoreManager.openStore("BestScore");
                this.scoreList = this.recordStoreManager.readRecords();
                this.recordStoreManager.closeStore();
                if (this.scoreList.size() > 0) {
                        this.bestScore = Integer.parseInt(this.scoreList.elementAt(0).toString());
                }

        }

        /**
         * Starts the tick timer only if none is running, so repeated calls do not schedule a
         * second task. TickTask first runs after timerDelay milliseconds and then every 100 ms.
         */
        public final void startTimer() {
                if (this.timer == null) {
                        this.timer = new Timer();
                        this.timerTask = new TickTask(this);
                        this.timer.schedule(this.timerTask, this.timerDelay, 100L);
                }

        }

        /**
         * Cancels the timer and drops it, since a cancelled Timer cannot be scheduled again;
         * startTimer then builds a new Timer and task.
         */
        public final void stopTimer() {
                if (this.timer != null) {
                        this.timer.cancel();
                        this.timer = null;
                }

        }

        /**
         * Asks the MIDlet to clean up, printing and ignoring any exception, then calls
         * notifyDestroyed even if that cleanup failed.
         */
        public final void quitGame() {
                try {
                        this.midlet.destroyApp(false);
                } catch (Exception e) {
                        e.printStackTrace();
                }

                this.midlet.notifyDestroyed();
        }
}
