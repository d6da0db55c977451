/*
 * Stand-in for MicroEmulator's javax.microedition.lcdui.game.Sprite, placed ahead of it on the
 * classpath: MicroEmulator reads the wrong frame in pixel-level collidesWith and throws for every
 * frame after the first. Only the members the game calls, written from the MIDP 2.0 behaviour of
 * those calls; position, size and visibility stay with MicroEmulator's Layer.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer {
        private Image image;
        private int frameCount;
        private int frame;

        public Sprite(Image image) {
                this(image, image.getWidth(), image.getHeight());
        }

        public Sprite(Image image, int frameWidth, int frameHeight) {
                super(0, 0, frameWidth, frameHeight, true);
                this.setImage(image, frameWidth, frameHeight);
        }

        /** Frames run left to right, then top to bottom; fewer frames than before restart at 0. */
        public void setImage(Image image, int frameWidth, int frameHeight) {
                if (frameWidth <= 0 || frameHeight <= 0 || image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
                        throw new IllegalArgumentException();
                }

                int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
                if (count < this.frameCount) {
                        this.frame = 0;
                }

                this.image = image;
                this.frameCount = count;
                this.setSize(frameWidth, frameHeight);
        }

        public final int getFrame() {
                return this.frame;
        }

        public void setFrame(int frame) {
                if (frame < 0 || frame >= this.frameCount) {
                        throw new IndexOutOfBoundsException();
                }

                this.frame = frame;
        }

        public void nextFrame() {
                this.frame = (this.frame + 1) % this.frameCount;
        }

        public final void paint(Graphics graphics) {
                if (this.isVisible()) {
                        // Draws the frame untransformed: this stub has no setTransform, frame
                        // sequence or reference pixel, unlike MIDP 2.0 Sprite; nextFrame steps
                        // through frames in index order.
                        graphics.drawRegion(this.image, this.frameX(), this.frameY(), this.getWidth(), this.getHeight(), 0, this.getX(), this.getY(), Graphics.TOP | Graphics.LEFT);
                }
        }

        /**
         * Visible sprites collide where their frames overlap; at pixel level only where an opaque
         * pixel of one lies on an opaque pixel of the other.
         */
        public final boolean collidesWith(Sprite other, boolean pixelLevel) {
                if (!this.isVisible() || !other.isVisible()) {
                        return false;
                }

                int left = Math.max(this.getX(), other.getX());
                int top = Math.max(this.getY(), other.getY());
                int width = Math.min(this.getX() + this.getWidth(), other.getX() + other.getWidth()) - left;
                int height = Math.min(this.getY() + this.getHeight(), other.getY() + other.getHeight()) - top;
                if (width <= 0 || height <= 0) {
                        return false;
                }

                if (!pixelLevel) {
                        return true;
                }

                int[] mine = this.pixels(left, top, width, height);
                int[] theirs = other.pixels(left, top, width, height);
                for (int i = 0; i < mine.length; ++i) {
                        if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
                                return true;
                        }
                }

                return false;
        }

        /** The ARGB pixels of the current frame under a rectangle given in screen coordinates. */
        private int[] pixels(int left, int top, int width, int height) {
                int[] rgb = new int[width * height];
                this.image.getRGB(rgb, 0, width, this.frameX() + left - this.getX(), this.frameY() + top - this.getY(), width, height);
                return rgb;
        }

        private int frameX() {
                return this.frame % (this.image.getWidth() / this.getWidth()) * this.getWidth();
        }

        private int frameY() {
                return this.frame / (this.image.getWidth() / this.getWidth()) * this.getHeight();
        }
}
