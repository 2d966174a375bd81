/*
 * Edits one line of text by keypad: while editing, handleKey routes keys through a T9Input, and
 * handleInput, called each tick, applies the character it produced to editBuffer. beginEdit starts
 * a session from the given text. Keys 8 and 27, or a delete on an empty buffer, end the session
 * and copy the text to committedText. On key 8 or 27, handleKey also loads a label table from a
 * resource on first use. When editBuffer matches any label, ignoring case, it clears the buffer
 * and sets Game.mode to 26.
 */
package unnamed;

import java.io.ByteArrayInputStream;

// T9 textbox
public class TextInput {
	private GameCanvas keyHandler;
	private T9Input cursor;
	private boolean editing;
	/**
	 * Text as of the last finished session; editBuffer holds the text being typed.
	 */
	private String committedText;
	/**
	 * Set when input stops at the length limit; nothing in this class clears it.
	 */
	public boolean changed;
	private String editBuffer;
	/**
	 * When set, the next handleKey restarts editing, and the next handleInput deletes one
	 * character and clears the flag.
	 */
	public boolean locked = false;
	private boolean pendingSpace = false;
	/**
	 * Key returned by the last handleKey call; handleInput checks it for 8, 27 and 4.
	 */
	private int lastKey;

	public TextInput(GameCanvas keyInput) {
		this.keyHandler = keyInput;
		this.cursor = new T9Input();
	}

	public final void beginEdit(String initialText) {
		this.editing = true;
		this.committedText = initialText;
		this.editBuffer = initialText;
		this.cursor.setEnabled(true);
	}

	private void setEditing(boolean enabled) {
		this.editing = false;
		this.cursor.setEnabled(false);
		this.changed = true;
	}

	public final boolean isEditing() {
		return this.editing;
	}

	public final String getCommittedText() {
		return this.committedText;
	}

	public final String getEditBuffer() {
		return this.editBuffer;
	}

	/**
	 * Outside editing, or when locked, holding key 4 or the lock restarts editing with the current
	 * buffer. While editing, the key first passes through the T9 cursor, which may change it.
	 */
	public final int handleKey(int key) {
		if (!this.editing || this.locked) {
			if (this.keyHandler.isKeyDown((byte)4) || this.locked) {
				this.beginEdit(this.editBuffer);
			}

			this.lastKey = key;
			if (key == 8 || key == 27) {
				if (Game.labels == null) {
					// The table has Metrics.maxTextureSize slots; slots after the '$' marker stay
					// null.
					Game.labels = new String[Metrics.maxTextureSize];
					String[] labels = Game.labels;
					int line = 0;
					byte[] data = ImageLoader.readBytes(1024);
					ByteArrayInputStream stream = new ByteArrayInputStream(data);
					char ch = (char)stream.read();

					// one entry per line, '~' marks a line break, '$' ends the list
					while(ch != '$') {
						labels[line] = "";

						while(ch != '\n' && ch != '\r') {
							if (ch == '~') {
								labels[line] += '\n';
							} else {
								labels[line] += ch;
							}

							ch = (char)stream.read();
						}

						// A two-character line break such as CR LF is consumed as one.
						ch = (char)stream.read();
						if (ch == '\n' || ch == '\r') {
							ch = (char)stream.read();
						}

						++line;
					}
				}

				Game.initialized = false;

				for(int index = 0; index < Game.labels.length; ++index) {
					// equalsIgnoreCase returns false for null, so unused table slots never match.
					if (this.editBuffer.equalsIgnoreCase(Game.labels[index])) {
						Game.initialized = true;
						break;
					}
				}

				// On a match the buffer is emptied and editing restarts with Game.mode 26;
				// otherwise editing restarts with the same text.
				if (Game.initialized) {
					this.editBuffer = "";
					this.beginEdit(this.editBuffer);
					Game.mode = 26;
				} else {
					this.beginEdit(this.editBuffer);
				}
			}

			return key;
		} else {
			key = this.cursor.handleKey(key);
			// At or past Dimensions.maxTextLength, input stops once the cursor's timeout has run
			// out or when a key is pending, and the pending key is consumed.
			if (this.editBuffer.length() >= Dimensions.maxTextLength) {
				if (this.cursor.timeout <= 0) {
					this.setEditing(false);
				} else if (this.cursor.pendingKey) {
					this.cursor.pendingKey = false;
					this.setEditing(false);
				}
			}

			this.lastKey = key;
			// Same label lookup as above, reached while editing.
			if (key == 8 || key == 27) {
				if (Game.labels == null) {
					Game.labels = new String[Metrics.maxTextureSize];
					String[] labels = Game.labels;
					int line = 0;
					byte[] data = ImageLoader.readBytes(1024);
					ByteArrayInputStream stream = new ByteArrayInputStream(data);
					char ch = (char)stream.read();

					while(ch != '$') {
						labels[line] = "";

						while(ch != '\n' && ch != '\r') {
							if (ch == '~') {
								labels[line] += '\n';
							} else {
								labels[line] += ch;
							}

							ch = (char)stream.read();
						}

						ch = (char)stream.read();
						if (ch == '\n' || ch == '\r') {
							ch = (char)stream.read();
						}

						++line;
					}
				}

				Game.initialized = false;

				for(int index = 0; index < Game.labels.length; ++index) {
					if (this.editBuffer.equalsIgnoreCase(Game.labels[index])) {
						Game.initialized = true;
						break;
					}
				}

				if (Game.initialized) {
					this.editBuffer = "";
					this.beginEdit(this.editBuffer);
					Game.mode = 26;
				} else {
					this.beginEdit(this.editBuffer);
				}
			}

			return key;
		}
	}

	/**
	 * Advances the T9 cursor with the current key states and applies its last character; returns
	 * true exactly when a session was active.
	 */
	public final boolean handleInput() {
		boolean handled = false;
		if (this.editing) {
			this.cursor.tick(this.keyHandler.getKeyStates());
			char typed = this.cursor.getLastChar();
			// Keys 8 and 27 end the session, commit editBuffer as typed and drop any held space.
			if (this.lastKey == 8 || this.lastKey == 27) {
				this.pendingSpace = false;
				this.committedText = this.editBuffer;
				this.editing = false;
				this.cursor.setEnabled(false);
			} else if (typed == '\b' || typed == 127 || this.lastKey == 4 || this.locked) {
				this.locked = false;
				if (this.editBuffer.length() > 0) {
					this.editBuffer = this.editBuffer.substring(0, this.editBuffer.length() - 1);
				} else {
					this.committedText = this.editBuffer;
					this.editing = false;
					this.cursor.setEnabled(false);
				}
			} else if (typed == ' ') {
				// A space is held back until a character follows it.
				this.pendingSpace = true;
			} else if (typed > ' ') {
				// With isLastFlag set, the typed character replaces the last one and a held space
				// is dropped; otherwise "ab" with a held space and 'c' becomes "ab c".
				if (this.cursor.isLastFlag() && this.editBuffer.length() > 0) {
					this.editBuffer = this.editBuffer.substring(0, this.editBuffer.length() - 1);
				} else if (this.pendingSpace) {
					this.editBuffer = this.editBuffer + ' ';
				}
				this.pendingSpace = false;

				this.editBuffer += typed;
			}

			handled = true;
		}

		return handled;
	}
}
