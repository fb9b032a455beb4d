// Stand-in for the Bukkit server API.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

/** A board with one objective, as the plug-in uses it. */
public class Scoreboard {
    public Objective objective;

    public Objective registerNewObjective(String name, String criteria, String displayName) {
        return objective = new Objective(displayName);
    }

    /** A copy, so that scores may be reset while it is walked. */
    public Set<String> getEntries() { return new HashSet<>(objective.scores.keySet()); }

    public void resetScores(String entry) { objective.scores.remove(entry); }
}
