/*
 * Holds one slot's per-round state. prepare resets counters and sizes and places the slot from
 * level blocks, selectSetting picks attack and aggression from the remaining stock, and
 * applyChoice lowers that stock through consume. max is the shared value: prepare seeds it from
 * timings.stock for the current opponent, consume subtracts scaled costs and selectSetting reads
 * what is left. level must be set before prepare runs.
 */
package unnamed;

public final class TimingSlot
		extends Actor
{
	/**
	 * Resets the slot for a new round. max and index both follow Unit.opponents[Game.phase], so both
	 * change when the phase changes.
	 */
	final void prepare(final int start)
	{
		// row is reset before it indexes blocks, so every lookup below reads block 0.
		row = 0;
		cycle = shift = 0;
		active = false;
		done = false;
		max = timings.stock[Unit.opponents[Game.phase]];

		// The size always comes from section 0 whatever column is.
		area.width = level.sections[0].blocks[row].pivotX;
		area.height = level.sections[0].blocks[row].pivotY;

		// Without patrol the wider of the two paired blocks (column and column +/- 9) is taken.
		if (!patrol)
		{
			// Columns below 9 pair with column + 9, the others with column - 9; for example,
			// column 3 pairs with 12 and column 12 pairs with 3.
			if (column < 9)
			{
				if (level.sections[column].blocks[row].pivotX < level.sections[column + 9].blocks[row].pivotX)
				{
					attackShift = level.sections[column + 9].blocks[row].pivotX;
				}
				else
				{
					attackShift = level.sections[column].blocks[row].pivotX;
				}
			}
			else
			{
				if (level.sections[column].blocks[row].pivotX < level.sections[column - 9].blocks[row].pivotX)
				{
					attackShift = level.sections[column - 9].blocks[row].pivotX;
				}
				else
				{
					attackShift = level.sections[column].blocks[row].pivotX;
				}
			}
		}
		else
		{
			attackShift = level.sections[column].blocks[row].pivotX;
		}
		// action starts at the block height just taken.
		action = area.height;
		if (mirrored)
		{
			// Mirrored slots sit at screenWidth minus 1.5 times attackShift: a width of 240 and
			// attackShift 40 give 240 - 40 - 20 = 180.
			area.x = Game.screenWidth - attackShift - (attackShift >> 1);
		}
		else
		{
			area.x = attackShift;
		}
		index = Unit.opponents[Game.phase];
		scalableLength = start;
		// A start of -1 skips locate and leaves tileBounds as it was; otherwise start is the tile
		// index searched for and area.x, area.y are the origin.
		if (scalableLength != -1)
		{
			tileBounds = level.locate(mirrored, column, row, scalableLength, area.x, area.y);
		}
	}

	final void selectSetting(int tMode, int eventType)
	{
		// These early checks win over the table: tMode 1 with max 150 returns attack 85 and
		// aggression 2 whatever eventType is.
		if (max < 200 && tMode == 0)
		{
			attack = 110;
			aggression = 2;
			return;
		}
		if (max < 200 && tMode == 1)
		{
			attack = 85;
			aggression = 2;
			return;
		}
		if (max < 400 && tMode == 2)
		{
			attack = 50;
			aggression = 2;
			return;
		}
		if (max < 700 && tMode == 3)
		{
			attack = 2;
			aggression = 2;
			return;
		}


		// tMode and eventType pick a branch where bands of max set both fields, and attack mostly
		// falls as tMode grows. A max matched by no band, such as one above 1000, or a tMode
		// outside 0 to 3 leaves attack and aggression as they were.
		switch (tMode)
		{
			case 0:
				switch (eventType)
				{
					case 0:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 100;
							aggression = 0;
							break;
						}

						if (max > 0 && max <= 700)
						{
							attack = 85;
							aggression = Game.randomInRange(0, 1);
							break;
						}
					}
					break;
					case 1:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 100;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 85;
							aggression = Game.randomInRange(0, 1);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 75;
							aggression = 1;
							break;
						}
					}
					break;
					case 2:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 85;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 85;
							aggression = Game.randomInRange(0, 2);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 75;
							aggression = Game.randomInRange(1, 2);
							break;
						}
					}
					break;
				}
				break;
			case 1:
				switch (eventType)
				{
					case 0:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 85;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 75;
							aggression = Game.randomInRange(0, 1);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 60;
							aggression = Game.randomInRange(0, 2);
							break;
						}
					}
					break;
					case 1:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 75;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 75;
							aggression = Game.randomInRange(0, 2);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 60;
							aggression = Game.randomInRange(1, 2);
							break;
						}
					}
					break;
					case 2:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 75;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 60;
							aggression = 1;
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 60;
							aggression = Game.randomInRange(1, 2);
							break;
						}
					}
					break;
				}
				break;
			case 2:
				switch (eventType)
				{
					case 0:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 75;
							aggression = 0;
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 50;
							aggression = Game.randomInRange(0, 1);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 35;
							aggression = Game.randomInRange(1, 2);
							break;
						}
					}
					break;

					case 1:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 60;
							aggression = 0;
							break;
						}
						if (max > 500 && max <= 700)
						{
							attack = 50;
							aggression = Game.randomInRange(0, 1);
							break;
						}
						if (max > 0 && max <= 500)
						{
							attack = 35;
							aggression = Game.randomInRange(1, 2);
							break;
						}
					}
					break;
					case 2:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 60;
							aggression = Game.randomInRange(0, 1);
							break;
						}
						if (max > 300 && max <= 700)
						{
							attack = 35;
							aggression = Game.randomInRange(1, 2);
							break;
						}
						if (max > 0 && max <= 300)
						{
							attack = 10;
							aggression = 2;
							break;
						}
					}
					break;
				}
				break;
			case 3:
				switch (eventType)
				{
					case 0:
					{
						// This band has no break, so the checks below still run; with max above
						// 700 both fail and attack stays 35.
						if (max > 700 && max <= 1000)
						{
							attack = 35;
							aggression = Game.randomInRange(0, 2);
						}
						if (max > 300 && max <= 700)
						{
							attack = 25;
							aggression = Game.randomInRange(1, 2);
							break;
						}
						if (max <= 300)
						{
							attack = 10;
							aggression = 2;
							break;
						}
					}
					break;
					case 1:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 25;
							aggression = Game.randomInRange(0, 2);
							break;
						}

						if (max > 300 && max <= 700)
						{
							attack = 25;
							aggression = Game.randomInRange(1, 2);
							break;
						}
						if (max <= 300)
						{
							attack = 10;
							aggression = 2;
							break;
						}
					}
					break;

					case 2:
					{
						if (max > 700 && max <= 1000)
						{
							attack = 10;
							aggression = Game.randomInRange(1, 2);
							break;
						}

						if (max <= 700)
						{
							attack = 10;
							aggression = 2;
							break;
						}
					}
					break;
				}
				break;
		}
	}

	private void consume(int cost, int factor)
	{
		// Thresholds are percentages of the starting stock, e.g. a starting stock of 1000 and a
		// threshold of 50 give 500. The first threshold above max decides which multiplier applies.
		for (int threshold = 0; threshold < timings.thresholds.length; threshold++)
		{
			// Each threshold is scaled from the current opponent's starting stock, not from max,
			// so the bands stay fixed as max drops.
			if (max >= (timings.stock[Unit.opponents[Game.phase]] * timings.thresholds[threshold]) / 100)
			{
				continue;
			}

			// Integer percent with truncation: cost 20 with a multiplier of 150 becomes 30.
			cost = (cost * timings.multipliers[threshold]) / 100;
			// Column 2 is scaled twice, the second time by timings.extraScales[factor].
			if (column == 2)
			{
				cost = (cost * timings.extraScales[factor]) / 100;
			}
			break;
		}
		// If no threshold exceeds max, the loop ends without scaling and the raw cost is
		// subtracted; nothing keeps max from going below zero.
		max -= cost;
	}

	final void applyChoice(final int bonus)
	{
		// The mapping is reversed: bonus 0 takes costs[2] and extraScales[2], bonus 2 takes costs[0]
		// and extraScales[0]. Any other bonus leaves max untouched.
		switch (bonus)
		{
			case 0:
				consume(timings.costs[2], 2);
				break;

			case 1:
				consume(timings.costs[1], 1);
				break;

			case 2:
				consume(timings.costs[0], 0);
				break;
			default:
				break;
		}
	}

	// Chosen by selectSetting from the stock and the phase.
	int attack;
	/**
	 * Set together with attack by selectSetting; the fixed values used are 0, 1 and 2, and the
	 * rest come from Game.randomInRange.
	 */
	int aggression;
	// The current stock; prepare starts it at timings.stock.
	int max;
	/**
	 * Opponent index for the current phase, recorded by prepare.
	 */
	int index;
	int shift;
	int value;
	// The width of the wider of the paired blocks.
	int attackShift;
	int action;
	int cycle;
	boolean active;
	boolean step;
	boolean patrol;
	boolean dirty;
	boolean done;
	boolean visible;
	int mode;
	Actor children[];
	/**
	 * row selects a block and column a section in level; prepare pairs column with column plus or
	 * minus 9.
	 */
	int row;
	int column;
	TileLevel level;
	Bounds area = new Bounds();
	/**
	 * Tile index passed to level.locate; -1 means no lookup.
	 */
	int scalableLength;
	/**
	 * Result of level.locate, refreshed by prepare only when scalableLength is not -1.
	 */
	Bounds tileBounds;
}
