/*
 * Carries one leaderboard entry, a name and a float score, together with the GPGameHelper it
 * belongs to.
 */
package unnamed;

import com.ixbevex.tech.googleplay.GPGameHelper;

public final class LeaderboardScore {
    final GPGameHelper helper;

    public String name;
    public float score;

    public LeaderboardScore(GPGameHelper helper, String name, float score) {
        super();
        this.helper = helper;
        this.name = name;
        this.score = score;
    }
}
