package unnamed;

// One enemy of a wave, as LevelLoader reads it from "id,health;"
public class NamePair {
	private String enemyId, health;

	public NamePair(String enemyId, String health) {
		this.enemyId = enemyId;
		this.health = health;
	}

	public String getEnemyId() {
		return enemyId;
	}

	public int getHealth() {
		return Integer.parseInt(health);
	}
}
