/**
 * Holds fixed per-slot tables and turns them into costs, bonuses and percentages. patterns has six
 * rows of step values from 0 to 3. costs, bonusValues, spawnIntervals, startSpeeds and passMarks
 * are read by slot index, and costs holds one more entry than the others. getCost reads the
 * selected slot and progress from canvas.levelSelect and canvas.gameplay, and getPercent divides a
 * score by that cost, so canvas.tables, gameplay and levelSelect must be built first.
 */
public final class GameTables {
    public int[][] patterns;
    public int[] costs;
    public int[] order;
    public int[] bonusValues;
    public int[] spawnIntervals;
    public int[] startSpeeds;
    public int[] passMarks;

    public GameTables() {
        this.patterns = new int[][]{
                {1, 2, 1, 2, 1, 2, 1, 2, 0, 0, 3, 3, 0, 0, 3, 3, 1, 2, 1, 2, 1, 2, 1, 2, 2, 3, 2, 3, 2, 3, 2, 3, 1, 2, 1, 2, 1, 2, 1, 2, 0, 0, 3, 3, 0, 0, 3, 3, 1, 2, 1, 2, 1, 2, 1, 2, 2, 3, 2, 3, 2, 3, 2, 3},
                new int[]{0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 3, 2, 3, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 3, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1},
                new int[]{0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 1, 1, 2, 2, 3, 3, 2, 0, 2, 0, 2, 0, 2, 0, 1, 3, 1, 3, 1, 3, 1, 3, 0, 2, 0, 2, 0, 2, 0, 2, 1, 3, 1, 3, 1, 3, 1, 3, 0, 2, 0, 2, 0, 2, 0, 2},
                new int[]{1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 0, 0, 0, 3, 3, 3, 0, 0, 0, 3, 3, 3, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 0},
                new int[]{1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 0, 2, 3, 1, 0, 2, 3},
                new int[]{1, 2, 2, 1, 2, 2, 1, 2, 2, 1, 1, 2, 2, 1, 1, 2, 2, 0, 3, 0, 3, 0, 3, 0, 3, 0, 3, 1, 1, 1, 1, 2, 2, 2, 2, 0, 3, 0, 3, 0, 3, 0, 3, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 2, 1, 2, 1, 2, 1, 2, 0, 3, 1, 2}};
        this.costs = new int[]{1200, 2100, 1600, 2000, 1800, 1400, 300};
        this.order = new int[]{1, 6, 3, 5, 4, 2};
        this.bonusValues = new int[]{100, 350, 200, 300, 250, 150};
        this.spawnIntervals = new int[]{10, 5, 8, 6, 7, 9};
        this.startSpeeds = new int[]{-5, -5, -6, -6, -5, -5};
        this.passMarks = new int[]{50, 50, 50, 50, 50, 50};
    }

    /**
     * Scales bonusValues[i] by the level count of slot i; with no levels it gives a flat 100. Example:
     * i = 1 with 2 levels gives 350 * 2 = 700.
     */
    public final int getBonus(GameCanvas canvas, int i) {
        if (canvas.gameplay.clearCounts[i] > 0) {
            return this.bonusValues[i] * canvas.gameplay.clearCounts[i];
        }
        return 100;
    }

    public static int getCost(GameCanvas canvas, int kind) {
        int cost = 1;
        switch (kind) {
            case 0:
                // Base cost of the selected slot, plus 300 per clear of that slot and 1000 per
                // completed level: slot 2 with one clear and three completed levels gives 1600 +
                // 300 + 3000 = 4900.
                cost = canvas.tables.costs[canvas.levelSelect.selectedIndex] + (300 * canvas.gameplay.clearCounts[canvas.levelSelect.selectedIndex]) + (1000 * canvas.gameplay.completedLevels());
                break;
            case 1:
            case 2:
                // Kinds 1 and 2 always price slot 1 and scale by roundLimit; for example, 2100
                // with nothing cleared and a limit of 3 gives 6300. Any other kind leaves the cost
                // at 1.
                cost = (canvas.tables.costs[1] + (300 * canvas.gameplay.clearCounts[1]) + (1000 * canvas.gameplay.completedLevels())) * canvas.gameplay.roundLimit;
                break;
        }
        return cost;
    }

    public final int getPercent(GameCanvas canvas, int i, int kind) {
        int percent = 0;
        switch (kind) {
            case 0:
                percent = (canvas.gameplay.roundScores[i] * 100) / getCost(canvas, kind);
                break;
            case 1:
                percent = ((canvas.gameplay.roundScores[i] + canvas.gameplay.totalScores[i]) * 100) / getCost(canvas, kind);
                break;
            case 2:
                percent = (canvas.gameplay.totalScores[i] * 100) / getCost(canvas, kind);
                break;
        }
        // Integer division truncates and the result is capped at 100: a round score of 2450
        // against 4900 gives 50, and 6000 against 4900 gives 122, returned as 100. Kinds other
        // than 0 to 2 give 0.
        if (percent > 100) {
            return 100;
        }
        return percent;
    }
}
