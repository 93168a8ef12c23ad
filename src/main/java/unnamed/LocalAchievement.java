/*
 * Copies an achievement's id and type into plain fields and states its progress as current steps
 * out of total steps, whichever kind of achievement it is.
 */
package unnamed;

import com.google.android.gms.games.achievement.Achievement;
import com.ixbevex.tech.googleplay.GPGameHelper;

public final class LocalAchievement {
    final GPGameHelper helper;
    public String achievementId;
    public int type;
    public int totalSteps;
    public int currentSteps;

    public LocalAchievement(GPGameHelper helper, Achievement achievement) {
        super();
        this.helper = helper;

        this.achievementId = achievement.getAchievementId();
        this.type = achievement.getType();
        // Incremental achievements keep their real step counts. Standard ones count as one step: 1
        // of 1 when unlocked and 0 of 1 otherwise.
        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            this.totalSteps = achievement.getTotalSteps();
            this.currentSteps = achievement.getCurrentSteps();
        } else if (achievement.getType() == Achievement.TYPE_STANDARD) {
            this.totalSteps = 1;
            this.currentSteps = achievement.getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
        } else {
            new StringBuilder("GPGameHelper.LocalAchievement(").append(achievement.getAchievementId())
                    .append(", unknownAchievementType:").append(achievement.getType()).append(")");
        }
    }
}
