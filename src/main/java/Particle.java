/**
 * One particle of a ParticleEmitter: its place, size, velocity and age, and its flags.
 */
public final class Particle
{
	public int x;
	public int y;
	public int size;
	public int vx;
	public int vy;
	public int age;
	public int maxAge;
	public int life;
	public boolean active;
	public boolean done;
}
