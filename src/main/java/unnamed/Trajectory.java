package unnamed;

public class Trajectory {
	// The next position of an enemy. Only the plain path is known: an enemy narrower than half
	// the screen moves down with the map, a boss (at least half the screen wide) keeps its place.
	public static Point compute(String label, int tick, int x, int y, int w, int h) {
		if (w >= 208 / 2) {
			return new Point(x, y);
		}
		return new Point(x, y + Stage.stepSize);
	}
}
