// Stand-in for the Bukkit server API.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    public final Map<String, Integer> scores = new HashMap<>();
    public final String displayName;
    public DisplaySlot slot;

    Objective(String displayName) { this.displayName = displayName; }

    /**
     * Only stores the slot; Bukkit would also show the objective there.
     */
    public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }

    public Score getScore(String entry) {
        if (entry.length() > 40) throw new IllegalArgumentException("Entry cannot be longer than 40 characters!");
        return score -> scores.put(entry, score);
    }
}
