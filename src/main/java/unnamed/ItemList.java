/*
 * Runs a vertical menu of up to ten rows shared by several groups, each an InputState holding its
 * cursor (lastKey), item count (lastMode) and values later passed to Game.drawSoftKeys.
 * resetGroups must run before the other methods: it builds the scrollBox, the visibleIndex window,
 * the row entries, ten Selection cells and the groups. setItemData copies non-hidden item ids into
 * cells. setItems positions the rows and records hit positions in GameScreen2 statics. scrollUp
 * and scrollDown move the cursor and slide the window. paintGroup draws the group's screen and
 * highlights the cursor row. Layout reads the screen and tile sizes from Game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class ItemList {
	/**
	 * Shared by all instances: spacing and panelWidth place the bar drawn for groups 4, 9 and 10,
	 * and barOffset, set to 4 by the constructor, lifts the bar and indents its text.
	 */
	public static int spacing, panelWidth, barOffset;
	/**
	 * Length of visibleIndex and entries; resetGroups sets it to 10.
	 */
	public int visibleCount;
	/**
	 * Maps each shown row to an item position, with -1 for an empty row; scrolling slides this
	 * window so the cursor stays on screen.
	 */
	public int[] visibleIndex;
	/**
	 * Only mode 0 lays out rows in setItems and lets scrollUp and scrollDown move the cursor.
	 */
	public int mode;
	private int slotCount;
	private int groupCount;
	/**
	 * Number of rows laid out by setItems in mode 0; scrolling and painting stop at it.
	 */
	public int shownCount;
	/**
	 * 1 on screens taller than 220 pixels, 2 otherwise; setLayoutSize shifts the row height right
	 * by it to get the row gap.
	 */
	private int layoutStyle;
	/**
	 * When either offset is non-zero, paintGroup draws the backdrop and shifts the two marker
	 * strings, and the highlighted label is not drawn.
	 */
	public byte offsetX;
	public byte offsetY;
	/**
	 * tickAnimation advances frameIndex through the first section's blocks while phase is 0, then
	 * sets phase to 1 and holds frame 0.
	 */
	public byte frameIndex;
	public byte phase;
	public TileLevel animation;
	public Image backdrop;
	public TileLevel effectPlayer;
	public byte anchorX, anchorY, anchorZ;
	public Entry[] entries;
	public Bounds scrollBox;
	/**
	 * Left edge at Metrics.padding and centred vertically for one font line; the highlighted label
	 * is drawn from it.
	 */
	private Bounds cursorBox;
	Game host;
	GameScreen2 painter;
	public Selection[] cells;
	public InputState[] groups;
	/**
	 * Counts paints of the blinking entry. The entry is drawn when the count reaches 4, 5 or 6,
	 * and the count wraps to 0 at 6, so it shows on three of every six paints.
	 */
	private int blinkCounter = 0;

	public ItemList(Game host) {
		this.painter = GameScreen2.instance;
		this.host = host;
		this.cells = null;
		this.groups = null;
		this.visibleIndex = null;
		this.entries = null;
		this.mode = 0;
		this.visibleCount = 10;
		if (Game.screenHeight > 220) {
			this.layoutStyle = 1;
		} else {
			this.layoutStyle = 2;
		}

		// visibleIndex, cells and groups are still null here, so this only zeroes shownCount.
		this.resetSlots();
		barOffset = 4;
		this.cursorBox = new Bounds();
		// The font must be loaded before its height is used to centre cursorBox.
		GameScreen2.fontRenderer.load(GameScreen2.imageData);
		// The shift binds after the subtraction: screen height 320 and font height 16 give y = 304
		// >> 1 = 152.
		this.cursorBox.set(Metrics.padding, Game.screenHeight - GameScreen2.fontRenderer.height() >> 1, 0, 0);
	}

	/**
	 * Empties the row window if it exists and resets every cell and group; arrays still null are
	 * skipped, so it can run before resetGroups.
	 */
	private void resetSlots() {
		int index;
		if (this.visibleIndex != null) {
			this.clearSelection();
		}

		this.shownCount = 0;
		if (this.cells != null) {
			for (index = this.slotCount - 1; index >= 0; --index) {
				this.cells[index].reset();
			}
		}

		if (this.groups != null) {
			for (index = this.groupCount - 1; index >= 0; --index) {
				this.groups[index].reset();
			}

		}
	}

	/**
	 * Marks every row empty (-1) in both visibleIndex and entries; both arrays must already be
	 * allocated.
	 */
	private void clearSelection() {
		for (int index = this.visibleCount - 1; index >= 0; --index) {
			this.visibleIndex[index] = -1;
			this.entries[index].y = -1;
		}

		this.shownCount = 0;
	}

	/**
	 * Resets the window to the first page, where row i shows item i, for as many rows as both
	 * visibleCount and slotCount allow.
	 */
	private void fillVisibleIndex() {
		for (int index = 0; index < this.visibleCount && index < this.slotCount; ++index) {
			this.visibleIndex[index] = index;
		}

	}

	/**
	 * rows is capped at visibleCount. Row height is Game.tileSize rounded up to even, and the gap is
	 * that height shifted by layoutStyle. One extra row height pads the box, so tileSize 15, style 1
	 * and 3 rows give 16 + 48 + 2*8 = 80.
	 */
	public final void setLayoutSize(int rows) {
		this.scrollBox.x = 0;
		this.scrollBox.y = 0;
		this.scrollBox.width = 0;
		this.scrollBox.height = 0;
		if (rows > this.visibleCount) {
			rows = this.visibleCount;
		}

		int rowHeight = Game.tileSize;
		if (rowHeight % 2 != 0) {
			++rowHeight;
		}

		int rowGap = rowHeight >> this.layoutStyle;
		int margin = Game.tileSize;
		// The margin is rounded down to even, while the row height is rounded up.
		if (margin % 2 != 0) {
			--margin;
		}

		// The box may not exceed screen height minus twice the even-rounded margin. For example,
		// tileSize 15 leaves 28 pixels.
		int minMargin = margin << 1;
		if (minMargin % 2 != 0) {
			--minMargin;
		}

		this.scrollBox.x = 0;
		this.scrollBox.width = Game.screenWidth;
		this.scrollBox.height = rowHeight + rows * rowHeight + (rows - 1) * rowGap;
		if (this.scrollBox.height > Game.screenHeight - minMargin) {
			this.scrollBox.height = Game.screenHeight - minMargin;
		}

		if (this.scrollBox.height % 2 != 0) {
			--this.scrollBox.height;
		}

		// The shift applies to the difference, which centres the box: screen 320 and height 80
		// give y = 120.
		this.scrollBox.y = Game.screenHeight - this.scrollBox.height >> 1;
	}

	/**
	 * Records the item count in the group and, in mode 0, places each shown row 30 pixels from the
	 * right edge, stacking the rows downward.
	 */
	public final void setItems(int group, int[] items, int count) {
		this.fillVisibleIndex();
		// count is stored before it is capped and before hidden items are subtracted.
		this.groups[group].lastMode = (byte) count;
		if (count > this.visibleCount) {
			count = this.visibleCount;
		}

		// Rows are laid out only for an in-range group and a capped count between 1 and slotCount.
		if (group >= 0 && group < this.groupCount && count > 0 && count <= this.slotCount) {
			int rowHeight = Game.tileSize;
			if (rowHeight % 2 != 0) {
				++rowHeight;
			}

			int hiddenCount = 0;
			if (items != null) {
				for (int index = 0; index < count; ++index) {
					// Only the first count items are scanned for -1, so hidden items past the cap
					// are not subtracted.
					if (items[index] == -1) {
						++hiddenCount;
					}
				}
			}

			int shown = count - hiddenCount;
			this.groups[group].lastMode -= hiddenCount;
			switch (this.mode) {
				case 0:
					this.shownCount = shown;
					int cellX = this.scrollBox.x + (Game.screenWidth - 30);
					// Centres the block of shown rows in the height left after Game.fontHeight.
					int cellY = Game.screenHeight - Game.fontHeight
							- (shown * Game.tileSize + ((rowHeight >> 2) + (rowHeight >> 2)) * shown) >> 1;

					for (int index = 0; index < shown; ++index) {
						this.cells[index].scrollPos = cellX;
						this.cells[index].pageStart = cellY;
						// On level 1 every hit row shares cursorBox.y and hitX is 0; otherwise hit
						// rows follow the laid-out rows and start a quarter of the screen width
						// in.
						if (Game.level == 1) {
							GameScreen2.hitX = 0;
							GameScreen2.hitY[index] = this.cursorBox.y;
							GameScreen2.tileSize = Game.tileSize;
						} else {
							GameScreen2.hitX = Game.screenWidth >> 2;
							GameScreen2.hitY[index] = this.cells[index].pageStart;
						}

						// The row top is also stored in the entry, the value clearSelection resets
						// to -1.
						this.entries[index].y = this.cells[index].pageStart;
						// Each row advances by rowHeight plus three quarters of it: rowHeight 16
						// gives steps of 16 + 8 + 4 = 28.
						cellY += rowHeight + ((rowHeight >> 1) + (rowHeight >> 2));
					}
					break;

				default:
					break;
			}

		}
	}

	/**
	 * Rebuilds one group's contents. It clears the rows and cells and stores the group's title and
	 * soft-key values. It then packs the non-hidden items into consecutive cells along with their
	 * optional actions.
	 */
	public final void setItemData(int group, int[] items, int[] actions, int moveY, int extra, int total,
			int pendingKey, int moveX, int dropY, int dropX) {
		if (group >= 0 && group < this.groupCount) {
			this.clearSelection();

			for (int index = 0; index < this.slotCount; ++index) {
				this.cells[index].reset();
			}

			this.groups[group].moveY = moveY;
			this.groups[group].dropY = dropY;
			this.groups[group].dropX = dropX;
			// A cursor outside 0 to total - 1 goes back to the first item; otherwise it is kept
			// across refreshes.
			if (this.groups[group].lastKey < 0 || this.groups[group].lastKey >= total) {
				this.groups[group].lastKey = 0;
			}

			int hiddenCount = 0;
			if (items != null) {
				int slot = 0;

				for (int index = 0; index < total; ++index) {
					if (items[index] != -1) {
						this.cells[slot].selectedIndex = items[index];
						if (actions != null && index < actions.length) {
							this.cells[slot].hoverIndex = actions[index];
						}

						++slot;
						// Once the cells are full, later items overwrite the last cell instead of
						// indexing past the array.
						if (slot >= this.cells.length) {
							slot = this.cells.length - 1;
						}
					} else {
						++hiddenCount;
					}
				}
			} else {
				// A null item list marks every cell -2, which paintGroup treats as a group with no
				// rows.
				for (int index = this.slotCount - 1; index >= 0; --index) {
					this.cells[index].selectedIndex = -2;
				}
			}

			if (items != null) {
				// Items {5, -1, 7} with total 3 give lastMode 2.
				this.groups[group].lastMode = (byte) (total - hiddenCount);
			} else {
				this.groups[group].lastMode = 0;
			}

			this.groups[group].pendingKey = (byte) pendingKey;
			this.groups[group].moveX = moveX;
		}
	}

	/**
	 * Moves the cursor one item down and slides the window when the cursor passes the last shown
	 * row; from the last item it wraps to the first.
	 */
	public final void scrollDown(int group) {
		if (this.mode == 0) {
			if (this.groups[group].lastKey < this.groups[group].lastMode - 1) {
				++this.groups[group].lastKey;
				// Example: shownCount 4, window 0..3, cursor moves to 4; first becomes 1, so the
				// window shows 1..4, and rows past lastMode are set to -1.
				if (this.groups[group].lastKey > this.visibleIndex[this.shownCount - 1]) {
					int first = this.groups[group].lastKey - (this.shownCount - 1);

					for (int index = 0; index < this.visibleCount; ++index) {
						if (first + index < this.groups[group].lastMode) {
							this.visibleIndex[index] = first + index;
						} else {
							this.visibleIndex[index] = -1;
						}
					}
				}

				return;
			}

			// wrap around to the first item
			this.groups[group].lastKey = 0;
			// An empty group leaves the window unchanged.
			if (this.groups[group].lastMode > 0) {
				this.fillVisibleIndex();
			}
		}

	}

	/**
	 * Moves the cursor one item up and slides the window when the cursor passes the top row; from
	 * the first item it wraps to the last.
	 */
	public final void scrollUp(int group) {
		if (this.mode == 0) {
			if (this.groups[group].lastKey > 0) {
				--this.groups[group].lastKey;
				// The window restarts at the cursor, so the cursor becomes the top row.
				if (this.groups[group].lastKey < this.visibleIndex[0]) {
					byte first = this.groups[group].lastKey;

					for (int index = 0; index < this.visibleCount; ++index) {
						if (first + index < this.groups[group].lastMode) {
							this.visibleIndex[index] = first + index;
						} else {
							this.visibleIndex[index] = -1;
						}
					}
				}

				return;
			}

			// wrap around to the last item
			if (this.groups[group].lastMode > 1) {
				// With a single item the cursor stays at 0. When the last item lies beyond the
				// first page, visibleIndex is refilled backwards so its last shown row holds the
				// last item.
				this.groups[group].lastKey = (byte) (this.groups[group].lastMode - 1);
				if (this.groups[group].lastKey > this.shownCount - 1) {
					int last = this.groups[group].lastKey;

					// Example: lastMode 7 and shownCount 4 put the cursor on 6, with rows showing
					// 3..6.
					for (int index = this.shownCount - 1; index >= 0; --index) {
						this.visibleIndex[index] = last--;
					}
				}
			}
		}

	}

	/**
	 * True when the cursor's cell has an action or the group has a pendingKey; getActiveValue
	 * makes the same choice and gives the cell's action priority.
	 */
	public final boolean hasSecondaryAction(int group) {
		return this.cells[this.groups[group].lastKey].hoverIndex != -1
				|| this.groups[group].pendingKey != -1;
	}

	public final boolean isGroupVisible(int group) {
		return this.groups[group].moveX != -1;
	}

	public final int getActiveValue(int group) {
		if (this.cells[this.groups[group].lastKey].hoverIndex != -1) {
			return this.cells[this.groups[group].lastKey].hoverIndex;
		} else {
			return this.groups[group].pendingKey != -1 ? this.groups[group].pendingKey : -1;
		}
	}

	public final int getFallbackValue(int group) {
		return this.groups[group].moveX != -1 ? this.groups[group].moveX : -1;
	}

	/**
	 * Creates the effect player and loads the shared image data only when they are absent, so
	 * repeated calls reuse them; releaseResources drops both.
	 */
	public final void initResources() {
		if (this.effectPlayer == null) {
			this.effectPlayer = new TileLevel();
			this.effectPlayer.initLayers(24577);
			this.effectPlayer.load(24576);
		}

		if (GameScreen2.imageData == null) {
			GameScreen2.imageData = ImageLoader.loadSprite(2048);
		}

	}

	public final void releaseResources() {
		if (this.effectPlayer != null) {
			this.effectPlayer.release();
			this.effectPlayer = null;
		}

		if (GameScreen2.imageData != null) {
			GameScreen2.imageData = null;
		}

	}

	/**
	 * Also clears the shared GameScreen2.imageData, so the next initResources loads it again.
	 */
	public final void releaseImage() {
		if (this.backdrop != null) {
			this.backdrop = null;
		}

		GameScreen2.imageData = null;
	}

	public final void releaseAnimation() {
		if (this.animation != null) {
			this.animation.release();
			this.animation = null;
		}

	}

	/**
	 * animation must be set while phase is 0, since its first section sets the frame count.
	 */
	public final void tickAnimation() {
		switch (this.phase) {
			case 0:
				++this.frameIndex;
				if (this.frameIndex == this.animation.sections[0].blockCount) {
					this.frameIndex = 0;
					this.phase = 1;
				}
				break;
			case 1:
				this.frameIndex = 0;
		}

	}

	/**
	 * Draws one group's screen: an optional title taken from moveY, then a body chosen by group
	 * number, then the soft keys from dropY and dropX.
	 */
	public final void paintGroup(Graphics g, int group) {
		// Every paint sets scrollBox.y to 60, replacing the centred value from setLayoutSize.
		this.scrollBox.y = 60;
		if (this.groups[group].moveY != -1) {
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			GameScreen2.fontRenderer.load(GameScreen2.imageData);
			GameScreen2.fontRenderer.drawString(g, GameScreen2.strings.get(this.groups[group].moveY),
					Game.screenWidth >> 1, 15, 17);
		}

		if (group != -1) {
			switch (group) {
				case 2:
				case 3:
					this.painter.stage.paint(g, this.scrollBox.y, true);
					g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					break;
				case 4:
				case 9:
				case 10:
					// The text block sits a quarter of the leftover panel height below spacing:
					// panelWidth 100, font height 10 and 4 lines give an offset of 15.
					GameScreen2.fontRenderer.load(GameScreen2.splashImages);
					Game.drawBox(g, 0, spacing - barOffset, Game.screenWidth, panelWidth);
					GameScreen2.audio.paint(g, barOffset, spacing + (panelWidth
							- GameScreen2.fontRenderer.height() * GameScreen2.audio.getLineCount() >> 2), 17);
					break;
				default:
					g.setColor(0);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
					// The default body clears the screen to black and draws the current animation
					// frame, shifted left by a sixty-fourth of layer 0's width.
					this.animation.draw(g, Game.layout, false, 0, this.frameIndex,
							-(this.animation.layers[0].width >> 4 >> 2),
							-(this.animation.getFirstValue(0) - Game.screenHeight >> 1)
									- (this.animation.layers[0].height >> 1) + 6,
							0);
					GameScreen2.fontRenderer.load(GameScreen2.imageData);
					int cursorY = this.cursorBox.y;
					if (this.offsetX != 0 || this.offsetY != 0) {
						g.drawImage(this.backdrop, Metrics.padding, cursorY - this.offsetY + this.offsetX, 20);
					}

					GameScreen2.fontRenderer.drawString(g, "\\", Metrics.padding, cursorY - Game.tileSize + this.offsetX, 20);
					GameScreen2.fontRenderer.drawString(g, "[", Metrics.padding, cursorY + (Game.tileSize >> 1) + this.offsetY, 20);
					g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					Game.moves = this.groups[group].lastKey;
					// Select by soft key or label (27) takes the row under the cursor.
					GameScreen2.selectedIndex = Game.moves;
					int rowCount = this.shownCount;
					// A first cell of -2 means setItemData received no items, so no rows are
					// drawn.
					if (this.cells[0].selectedIndex == -2) {
						rowCount = 0;
					}

					// Rows stop at the first empty window slot or empty cell.
					for (int row = 0; row < rowCount && this.visibleIndex[row] != -1
							&& this.cells[this.visibleIndex[row]].selectedIndex != -1; ++row) {
						int slot = this.visibleIndex[row];
						GameScreen2.fontRenderer.load(GameScreen2.imageData);
						// Only the row whose slot equals the cursor is drawn. Its label width plus
						// half sets GameScreen2.hitWidth, so a 40-pixel label gives 60.
						if (this.cells[slot].selectedIndex != -1 && this.cells[slot].selectedIndex != -2
								&& this.groups[group].lastKey == slot) {
							GameScreen2.strings.get(this.cells[slot].selectedIndex);
							GameScreen2.selectedSlot = (byte) slot;
							String label = GameScreen2.strings.get(this.cells[slot].selectedIndex);
							int labelWidth = GameScreen2.fontRenderer.stringWidth(label.toUpperCase());
							GameScreen2.hitWidth = labelWidth + (labelWidth >> 1);
							int labelX = this.cursorBox.x;
							int labelY = this.cursorBox.y;
							// The label is hidden while the backdrop is offset.
							if (this.offsetX == 0 && this.offsetY == 0) {
								// A label equal to string 19 is replaced by
								// GameMIDlet.moreGamesName.
								if (label.toString().equalsIgnoreCase(GameScreen2.strings.get(19))) {
									// this entry blinks
									String moreGames = GameMIDlet.moreGamesName;
									++this.blinkCounter;
									if (this.blinkCounter > 3) {
										if (this.blinkCounter > 5) {
											this.blinkCounter = 0;
										}

										GameScreen2.fontRenderer.drawString(g, moreGames.toUpperCase(), labelX, labelY, 20);
									}
								} else {
									GameScreen2.fontRenderer.drawString(g, label.toUpperCase(), labelX, labelY, 20);
								}
							}
						}
					}
			}

			Game.drawSoftKeys(this.groups[group].dropY, this.groups[group].dropX, g);
		}

	}

	/**
	 * Discards and reallocates all per-list arrays: 10 rows, 10 cells and count groups, plus a new
	 * scrollBox and a matching GameScreen2.hitY. A count of 0 leaves everything as it was.
	 */
	public final void resetGroups(int group, int count) {
		if (count != 0) {
			int index;
			if (this.visibleIndex != null) {
				this.visibleIndex = null;
			}

			if (this.entries != null) {
				for (index = this.visibleCount - 1; index >= 0; --index) {
					this.entries[index] = null;
				}

				this.entries = null;
			}

			if (this.cells != null) {
				for (index = this.slotCount - 1; index >= 0; --index) {
					if (this.cells[index] != null) {
						this.cells[index] = null;
					}
				}

				this.cells = null;
			}

			if (this.groups != null) {
				for (index = this.groupCount - 1; index >= 0; --index) {
					if (this.groups[index] != null) {
						this.groups[index] = null;
					}
				}

				this.groups = null;
			}

			this.scrollBox = new Bounds();
			this.visibleCount = 10;
			this.visibleIndex = new int[this.visibleCount];
			this.entries = new Entry[this.visibleCount];
			// hitY is resized to the row count so setItems can write one entry per row.
			GameScreen2.hitY = new int[this.visibleCount];

			for (index = this.visibleCount - 1; index >= 0; --index) {
				this.entries[index] = new Entry();
			}

			this.slotCount = 10;
			this.cells = new Selection[10];

			for (index = 9; index >= 0; --index) {
				this.cells[index] = new Selection(this);
			}

			this.groupCount = count;
			this.groups = new InputState[count];

			for (index = count - 1; index >= 0; --index) {
				this.groups[index] = new InputState(this);
			}

			// The final resetSlots marks every row empty and resets the new cells and groups.
			this.resetSlots();
		}
	}
}
