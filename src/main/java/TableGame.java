/**
 * One table of the career: the player's bankroll against the opponent's stake, one round at a
 * time at the table's minimum bet and its game type's odds.
 */
public final class TableGame {
    public int gameType;
    public int gameId;
    /** The opponent's stake is gone. */
    public boolean finished;
    int opponentStake;
    /** What the last round won (above 0) or lost (below 0); 0 before the first. */
    int lastResult;
    private final GameWorld world;
    private final int startBankroll;

    TableGame(GameWorld world, int gameId) {
        this.world = world;
        this.gameId = gameId;
        gameType = DataTables.gameTypes[gameId];
        // reset restores this snapshot. It undoes cash from rounds at this table, but not points
        // or stats.
        startBankroll = world.bankroll;
        opponentStake = DataTables.opponentBankrolls[gameId];
    }

    /** Both stakes back to what they were when the table began. */
    public void reset() {
        world.bankroll = startBankroll;
        opponentStake = DataTables.opponentBankrolls[gameId];
        finished = false;
    }

    /** Ready for the first round. */
    public void start() {
        lastResult = 0;
    }

    /** Plays one round; false, and nothing played, when the player cannot cover the bet. */
    boolean play() {
        int bet = DataTables.gameMinBets[gameId];
        if (world.bankroll < bet) {
            return false;
        }
        if (GameScreen.randomNonNegative(100) < DataTables.oddsTable[gameType]) {
            // A win is capped at the opponent's remaining stake, so the stake ends at exactly 0.
            // With stake 30 and bet 50, the player wins 30.
            lastResult = Math.min(bet, opponentStake);
            // Winnings and points count only on wins.
            world.stats[2 * gameType + 2] += lastResult;
            world.addPoints(lastResult);
        } else {
            lastResult = -bet;
        }
        world.addCash(lastResult);
        // On a loss, lastResult is negative, so the bet is added to the opponent's stake.
        opponentStake -= lastResult;
        world.stats[2 * gameType + 1]++;
        finished = opponentStake <= 0;
        return true;
    }
}
