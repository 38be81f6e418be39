/*
 * Runs two kinds of particle effect over a Particle array. The size constructor fills 50 particles
 * for a screen-wide fall, driven by updateParticles and paintParticles in screen coordinates. The
 * image constructors leave the array empty for spawn to fill; advance then moves the particles
 * under a shared acceleration, and paintImages draws them by adding the scroll offset back. Both
 * kinds take their random values from GameState.random.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParticleEmitter {

    private Particle[] particles;
    public boolean finished;
    private int ticks;
    private Image[] images;
    private byte mode = 0;
    private int lifeSpan;
    private int accelX;
    private int accelY;

    static {
        new Random();
    }

    public ParticleEmitter(Image image, int capacity, int life) {
        images = new Image[1];
        images[0] = image;
        particles = new Particle[capacity];
        lifeSpan = life;
    }

    public ParticleEmitter(int size) {

        particles = new Particle[50];

        for (int j = 0; j < 50; j++) {
            particles[j] = new Particle();

        }
    }

    public final void updateParticles() {
        // Inactive particles respawn at the top at a random x, with size 1 to 5, leftward speed 3
        // to 5 and downward speed 5 to 10, since Math.abs of nextInt() % n lies in 0 to n - 1.
        // Active particles move, wrap from the left edge to the right, and deactivate below the
        // screen.
        for (int i = 0; i < particles.length; i++) {
            if (!particles[i].active) {
                particles[i].x = Math.abs(GameState.random.nextInt() % Renderer.screenWidth);
                particles[i].y = 0;
                particles[i].size = Math.abs(GameState.random.nextInt() % 5) + 1;
                particles[i].vx = -(Math.abs(GameState.random.nextInt() % 3) + 3);
                particles[i].vy = Math.abs(GameState.random.nextInt() % 6) + 5;
                particles[i].active = true;
                continue;
            }
            particles[i].x += particles[i].vx;
            if (particles[i].x < 0) {
                particles[i].x = Renderer.screenWidth;
            }
            particles[i].y += particles[i].vy;
            if (particles[i].y > Renderer.screenHeight) {
                particles[i].active = false;
            }
        }



    }

    public final void paintParticles(Graphics g, int mode) {

        // Picked once per call, so in mode 2 every particle shows the same one of the first two
        // sprites.
        int rand = Math.abs(GameState.random.nextInt() % 2);

        for (int i = 0; i < particles.length; i++) {

            if (mode == 1) {
                g.setColor(0xffffff);
                g.fillArc(particles[i].x, particles[i].y, particles[i].size, particles[i].size, 0, 360);
            }

            if (mode == 2) {
                g.drawImage(GameState.sprites[rand], particles[i].x, particles[i].y, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    public ParticleEmitter(Image frames[], int capacity, int life) {
        images = new Image[frames.length];
        for (int k = 0; k < images.length; k++) {
            images[k] = frames[k];
        }

        mode = 1;
        particles = new Particle[capacity];
        lifeSpan = life;
    }

    public final void spawn(int index, int x, int y, int vx, int vy, int maxAge) {
        // Stores world coordinates by adding the absolute scroll offsets; every index must be
        // spawned before advance or paintImages reads it.
        particles[index] = new Particle();
        particles[index].x = x + Math.abs(GameState.scrollX);
        particles[index].y = y + Math.abs(GameState.scrollY);
        particles[index].vx = vx;
        particles[index].vy = vy;
        particles[index].maxAge = maxAge;
        particles[index].life = lifeSpan;
    }

    public final void setAcceleration(int x, int y) {
        accelX = x;
        accelY = y;
    }

    public final void advance() {
        if (finished) {
            return;
        }

        for (int i = 0; i < particles.length; i++) {
            if (!particles[i].done) {
                particles[i].x += particles[i].vx;
                particles[i].y += particles[i].vy;
                particles[i].vx += accelX;
                particles[i].vy += accelY;
                particles[i].age++;
                if (particles[i].age > particles[i].maxAge) {
                    particles[i].done = true;
                }
                continue;
            }
            // ticks counts visits to done particles across calls. Once it passes the array length,
            // the emitter is finished, and each done particle visited in that call loses one life;
            // while its life is still 1 or more, it asks the game canvas for a new effect at its
            // position.
            ticks++;
            if (ticks > particles.length) {
                finished = true;
                particles[i].life--;
                if (particles[i].life >= 1) {
                    GameMidlet.gameCanvas.spawnEffect(particles[i].x, particles[i].y, 40, 20, 0, 1, false);
                }
            }
        }
    }

    public final void paintImages(Graphics g) {
        if (finished) {
            return;
        }

        for (int i = 0; i < particles.length; i++) {
            if (!particles[i].done) {
                g.drawImage(images[0], (particles[i].x + GameState.scrollX), (particles[i].y + GameState.scrollY), Graphics.TOP | Graphics.LEFT);
            }

        }
    }

}
