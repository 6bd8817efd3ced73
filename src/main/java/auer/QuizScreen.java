/*
 * Runs one quiz level as a state machine held in state. The states are info pages (1), a timed
 * question (2), judging (3), right or wrong feedback (5, 6, with 0 as the wipe after a right
 * answer), a retry menu (8), clear pages (9) and a quit menu (10). startRound builds answerTable
 * with one row per question. setState(2) advances roundIndex and loads that row's question image
 * and answer strip, and paint draws from those shared fields. update drives the timer, blinking
 * and scrolling by wall-clock time, onKey reacts to keys, and most moves are staged in nextState
 * and applied when onCommand receives 0.
 */
package auer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class QuizScreen extends Scene {
	/**
	 * Questions per round: startRound sizes the Grid and resets roundsLeft with it, and update
	 * ends the round with the clear pages once roundIndex reaches it.
	 */
	private int maxRounds = 10;

	private MainCanvas owner;

	/**
	 * paint, onKey and update all branch on this value; any value other than 1, 8, 9 and 10 is
	 * drawn by paint's question-screen branch.
	 */
	private byte state = 0;
	/**
	 * State to return to when the quit menu is answered No.
	 */
	private byte prevState = 0;
	/**
	 * Target state staged before a wipe and applied by onCommand(0); update also checks it so a
	 * feedback state starts its wipe only once.
	 */
	private byte nextState = 0;

	private Image background;
	private int bgX;
	private int bgY;

	private Image infoImage;
	private int infoX;
	private int infoY;

	private Sprite answerSprite;
	private int answerX;
	private int answerBaseY;
	private int answerSpacing;

	private Sprite marker;
	private int markerX;
	private int markerY;

	/**
	 * Digit sprites for the current question number; the second is shown only from question 10 on.
	 */
	private Sprite[] askSprites = new Sprite[2];
	private int[] askX = new int[2];
	private int askY;

	private Image questionImage;
	private int questionX;
	private int questionY;

	private Sprite soundSprites;
	private int soundX;
	private int soundY;

	private Sprite selectSprite;
	private int selectLeftX;
	private int selectRightX;
	private int selectBaseY;
	private int selectY;
	private int selectStep;

	private Sprite timeBar;
	private int timeLimit = 15;
	private int timeLeft = 0;
	private int timeBarX;
	private int timeBarStep;
	private int timeBarY;

	private Sprite levelSprite;
	private int levelX;
	private int levelY;

	/**
	 * Digit sprites for the questions still to come; two digits from 10 up, one centred digit
	 * below 10.
	 */
	private Sprite[] roundsLeftSprites = new Sprite[2];
	private int roundsLeft0X;
	private int roundsLeft1X;
	private int roundsLeftSingleX;
	private int roundsLeftY;

	/**
	 * Counts 150 ms feedback ticks in states 5 and 6; startRound and setState(2) reset it.
	 */
	private int blinkCount = 0;

	private Sprite yesNoSprite;
	private int yesNoX;
	private int yesNoY;

	private Image menuBackground;
	private int menuBackgroundX = MainCanvas.offsetX;
	private int menuBackgroundY = MainCanvas.offsetY;

	private Sprite menuText;
	private int menuTextX = 0;
	private int menuTextY = 0;

	private Sprite menuSelector;
	private int selectorX = 0;
	private int selectorY = 0;
	private int selectorOtherX = 0;

	/**
	 * buildMenu resets this to false, so Fire without moving picks No.
	 */
	private boolean selectedYes = false;

	/**
	 * setState(2) increments this before reading the table, so the first question uses row 1 and
	 * row 0 is never asked.
	 */
	private int roundIndex = 0;
	private int roundsLeft = maxRounds;
	/**
	 * Highlighted answer, 0 to 3, matching columns 1 to 4 of the current answerTable row.
	 */
	private int selectedSlot = 0;

	private Grid deck;
	/**
	 * Column 0 holds the question id used in image file names, and columns 1 to 4 hold the
	 * answer-strip frames for slots 0 to 3. Frame 0 is the right answer.
	 */
	private int[][] answerTable;

	private int soundStep = 0;

	private Image answerImage;
	private int answerListX;
	private int answerListY;
	private int answerListStep;

	private Image rabbitImage;
	private int rabbit1X;
	private int rabbit2X;
	private int rabbit3X;
	private int rabbit4X;
	private int rabbitY;
	private int rabbitWidth;

	private Image leftArrowImage;
	private int leftArrowX;
	private int leftArrowY;

	private Image rightArrowImage;
	private int rightArrowX;
	private int rightArrowY;

	private int blackTop;
	private int blackHeight;

	/**
	 * timeLeft captured when the quit menu opens, restored if the player picks No.
	 */
	private int savedTimeLeft = 0;
	/**
	 * Toggled every 200 ms in state 2; paint shows the arrows only while it is true.
	 */
	private boolean blink = true;
	/**
	 * Set when a jingle is queued; the next paint of state 5 or 6 resumes the player once and
	 * clears it.
	 */
	private boolean answerPending = false;

	private long now = 0;
	private long lastBlinkTime = 0;
	private long lastTickTime = 0;
	private long lastMoveTime = 0;

	/**
	 * Pages count from 1. pageCount is set by loadInfoImage or loadClearImage on entering state 1
	 * or 9, before any key reads it.
	 */
	private int page = 1;
	private int pageCount = 4;

	public QuizScreen(MainCanvas canvas) {
		owner = canvas;

		maxRounds = 10;

		// Positions are offsets inside a 240 by 273 area whose top-left corner is
		// MainCanvas.offsetX, offsetY.
		infoY = 20 + MainCanvas.offsetY;
		answerBaseY = 172 + MainCanvas.offsetY;
		answerSpacing = 19;
		markerX = -2 + MainCanvas.offsetX;

		markerY = 91 + MainCanvas.offsetY;
		questionX = 46 + MainCanvas.offsetX;

		questionY = 2 + MainCanvas.offsetY;
		askX[0] = 180 + MainCanvas.offsetX;
		askX[1] = 188 + MainCanvas.offsetX;

		askY = 2 + MainCanvas.offsetY;
		soundX = 15 + MainCanvas.offsetX;
		soundY = 264 + MainCanvas.offsetY;

		timeBarX = 129 + MainCanvas.offsetX;
		timeBarStep = 7;
		timeBarY = 246 + MainCanvas.offsetY;

		levelX = 94 + MainCanvas.offsetX;
		levelY = 2 + MainCanvas.offsetY;

		roundsLeft0X = 133 + MainCanvas.offsetX;
		roundsLeft1X = 140 + MainCanvas.offsetX;
		roundsLeftSingleX = 136 + MainCanvas.offsetX;
		roundsLeftY = 263 + MainCanvas.offsetY;

		yesNoX = 122 + MainCanvas.offsetX;
		yesNoY = 170 + MainCanvas.offsetY;

		answerListX = 90 + MainCanvas.offsetX;
		answerListY = 170 + MainCanvas.offsetY;
		answerListStep = 19;

		selectLeftX = 90 + MainCanvas.offsetX;
		selectRightX = 210 + MainCanvas.offsetX;
		selectBaseY = 163 + MainCanvas.offsetY;
		selectY = selectBaseY;
		selectStep = 20;
		soundStep = 5;

		rabbitY = 102 + MainCanvas.offsetY;

		leftArrowX = 0 + MainCanvas.offsetX;
		leftArrowY = 52 + MainCanvas.offsetY;
		rightArrowX = 214 + MainCanvas.offsetX;
		rightArrowY = 70 + MainCanvas.offsetY;

		// blackTop is the bottom edge of the 273 px area; paint blacks out everything from here
		// down.
		blackTop = MainCanvas.offsetY + 273;
		blackHeight = MainCanvas.screenHeight - blackTop;

		background = MainCanvas.loadImage("/background.png");
		bgX = MainCanvas.offsetX;
		bgY = MainCanvas.offsetY;

		askSprites[0] = MainCanvas.loadSprite("/ask_no.png", 10, 0);
		askSprites[0].setFrame(0);
		askSprites[0].setPosition(askX[0], askY);

		askSprites[1] = MainCanvas.loadSprite("/ask_no.png", 10, 0);
		askSprites[1].setFrame(0);
		askSprites[1].setPosition(askX[1], askY);

		questionImage = MainCanvas.loadImage("/question.png");

		marker = MainCanvas.loadSprite("/g.png", 3, 0);
		marker.setPosition(markerX, markerY);

		selectSprite = MainCanvas.loadSprite("/select.png", 3, 0);

		timeBar = MainCanvas.loadSprite("/timebar.png", 15, 0);
		timeBar.setPosition(timeBarX, timeBarY);

		levelSprite = MainCanvas.loadSprite("/ask_no.png", 10, 0);
		levelSprite.setPosition(levelX, levelY);

		roundsLeftSprites[0] = MainCanvas.loadSprite("/question_no.png", 10, 0);
		roundsLeftSprites[0].setPosition(roundsLeft0X, roundsLeftY);

		roundsLeftSprites[1] = MainCanvas.loadSprite("/question_no.png", 10, 0);
		roundsLeftSprites[1].setPosition(roundsLeft1X, roundsLeftY);

		soundSprites = MainCanvas.loadSprite("/sound.png", 5, 0);
		soundSprites.setPosition(soundX, soundY);

		answerImage = MainCanvas.loadImage("/answer.png");

		yesNoSprite = MainCanvas.loadSprite("/yesno.png", 2, 0);
		yesNoSprite.setPosition(yesNoX, yesNoY);

		rabbitImage = MainCanvas.loadImage("/rabbit_box.png");
		// The four tiles start side by side, one tile width apart, and update scrolls them as a
		// loop.
		rabbitWidth = rabbitImage.getWidth();
		rabbit1X = MainCanvas.offsetX;
		rabbit2X = rabbitWidth + MainCanvas.offsetX;
		rabbit3X = 2 * rabbitWidth + MainCanvas.offsetX;
		rabbit4X = 3 * rabbitWidth + MainCanvas.offsetX;

		leftArrowImage = MainCanvas.loadImage("/b_left.png");
		rightArrowImage = MainCanvas.loadImage("/b_right.png");

		// state is still 0 here, so setState clears MainCanvas.running, plays the title music and
		// loads the first info page.
		setState((byte) 1);
	}

	private void startRound() {
		// Reached from the last info page. Resets the counters and displays, fills answerTable for
		// the current level and stages state 2 behind a wipe.
		page = 1;
		roundIndex = 0;

		askSprites[0].setFrame(1);
		askSprites[1].setVisible(false);

		roundsLeft = maxRounds;
		blinkCount = 0;
		selectedSlot = 0;
		selectY = selectBaseY;

		// The level sprite shows the level plus one.
		levelSprite.setFrame(MainCanvas.level + 1);

		// The counter starts as the digits 1 and 0; setState(2) decrements it before the first
		// question shows.
		roundsLeftSprites[0].setFrame(1);
		roundsLeftSprites[0].setPosition(roundsLeft0X, roundsLeftY);
		roundsLeftSprites[1].setFrame(0);
		roundsLeftSprites[1].setPosition(roundsLeft1X, roundsLeftY);
		roundsLeftSprites[1].setVisible(true);

		// Only the Grid's sizes and random source are used here; its tables are filled below.
		deck = new Grid(MainCanvas.level, maxRounds);

		int index = 0;
		// The first id is always 1, because the check loop does not run for index 0. Each later
		// index starts with the previous id, which is a duplicate, so a fresh id in 1 to deck.size
		// is drawn until it is distinct.
		int value = 1;

		deck.questionIds = new int[deck.paddedSize];
		deck.correctSlots = new int[deck.paddedSize];
		deck.cells = new int[deck.paddedSize][5];

		// pick a distinct question id per round and a random answer order
		while (index < deck.paddedSize) {
			int check = 0;
			// This restarts from 0 after every redraw, so each id in the table is distinct. Grid
			// makes deck.size as large as deck.paddedSize, so there are always enough ids.
			while (check < index) {
				if (deck.questionIds[check] == value) {
					value = Math.abs(deck.random.nextInt() % deck.size) + 1;
					check = 0;
				} else {
					check++;
				}
			}
			deck.questionIds[index] = value;
			// Math.abs of the remainder gives 0 to 3, one answer slot.
			deck.correctSlots[index] = Math.abs(deck.random.nextInt() % 4);
			index++;
		}

		// A rotation like this keeps exactly one 0 in columns 1 to 4. For correct slot 2 the row is
		// {id, 2, 1, 0, 3}, so slot 2 is correct.
		for (int i = 0; i < deck.paddedSize; i++) {
			deck.cells[i][0] = deck.questionIds[i];
			if (deck.correctSlots[i] == 1) {
				deck.cells[i][1] = 1;
				deck.cells[i][2] = 0;
				deck.cells[i][3] = 2;
				deck.cells[i][4] = 3;
			} else if (deck.correctSlots[i] == 2) {
				deck.cells[i][1] = 2;
				deck.cells[i][2] = 1;
				deck.cells[i][3] = 0;
				deck.cells[i][4] = 3;
			} else if (deck.correctSlots[i] == 3) {
				deck.cells[i][1] = 3;
				deck.cells[i][2] = 2;
				deck.cells[i][3] = 1;
				deck.cells[i][4] = 0;
			} else {
				deck.cells[i][1] = 0;
				deck.cells[i][2] = 1;
				deck.cells[i][3] = 2;
				deck.cells[i][4] = 3;
			}
		}

		// From here on only the cell array is kept; the Grid itself is dropped.
		answerTable = deck.cells;
		deck = null;

		// roundIndex is still 0 here; setState(2), run when onCommand applies nextState, makes it
		// 1.
		nextState = 2;
		owner.startTransition(false, (byte) 0);
	}

	/**
	 * The last branch covers states 0, 2, 3, 5, 6 and 7. It reads answerTable[roundIndex] and
	 * answerSprite, so both must be set before any of those states is painted.
	 */
	public final void paint(Graphics graphics) {
		// Info and clear pages share this layout; only infoImage differs.
		if (state == 1 || state == 9) {
			graphics.drawImage(background, bgX, bgY, Graphics.TOP | Graphics.LEFT);
			marker.paint(graphics);
			graphics.drawImage(infoImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);
			drawSoundBar(graphics);
		} else if (state == 8 || state == 10) {
			// The selector is moved and its frame switched on each paint: frame 0 at the left spot
			// for Yes, frame 1 at the right spot for No.
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			graphics.drawImage(menuBackground, menuBackgroundX, menuBackgroundY, Graphics.TOP | Graphics.LEFT);
			menuText.paint(graphics);

			if (selectedYes) {
				menuSelector.setPosition(selectorX, selectorY);
				menuSelector.setFrame(0);
			} else {
				menuSelector.setPosition(selectorOtherX, selectorY);
				menuSelector.setFrame(1);
			}
			menuSelector.paint(graphics);
		} else {
			graphics.setColor(0, 0, 0);
			// Clears only the play area; the margins are blacked out after every branch.
			graphics.fillRect(MainCanvas.offsetX, MainCanvas.offsetY, 240, 273);
			graphics.drawImage(background, bgX, bgY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(questionImage, questionX, questionY, Graphics.TOP | Graphics.LEFT);

			askSprites[0].paint(graphics);
			askSprites[1].paint(graphics);

			if (blink) {
				graphics.drawImage(leftArrowImage, leftArrowX, leftArrowY, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(rightArrowImage, rightArrowX, rightArrowY, Graphics.TOP | Graphics.LEFT);
			}

			graphics.drawImage(rabbitImage, rabbit1X, rabbitY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(rabbitImage, rabbit2X, rabbitY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(rabbitImage, rabbit3X, rabbitY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(rabbitImage, rabbit4X, rabbitY, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(infoImage, infoX, infoY, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 4; i++) {
				graphics.drawImage(answerImage, answerListX, answerListY + answerListStep * i, Graphics.TOP | Graphics.LEFT);
			}

			// One sprite is drawn four times, answerSpacing (19 px) apart, with the frames from
			// columns 1 to 4, so slot k sits at answerBaseY + 19 * k.
			answerSprite.setPosition(answerX, answerBaseY);
			answerSprite.setFrame(answerTable[roundIndex][1]);
			answerSprite.paint(graphics);

			answerSprite.setPosition(answerX, answerBaseY + answerSpacing);
			answerSprite.setFrame(answerTable[roundIndex][2]);
			answerSprite.paint(graphics);

			answerSprite.setPosition(answerX, answerBaseY + 2 * answerSpacing);
			answerSprite.setFrame(answerTable[roundIndex][3]);
			answerSprite.paint(graphics);

			answerSprite.setPosition(answerX, answerBaseY + 3 * answerSpacing);
			answerSprite.setFrame(answerTable[roundIndex][4]);
			answerSprite.paint(graphics);

			// The selector has a left and a right piece at the same y, both on the frame that
			// update advances.
			selectSprite.setPosition(selectLeftX, selectY);
			selectSprite.paint(graphics);

			selectSprite.setPosition(selectRightX, selectY);
			selectSprite.paint(graphics);

			marker.paint(graphics);
			levelSprite.paint(graphics);
			roundsLeftSprites[0].paint(graphics);
			roundsLeftSprites[1].paint(graphics);

			// One segment per remaining second, each with its own frame, 7 px apart; with 15 left
			// the last one starts at timeBarX + 98.
			for (int i = 0; i < timeLeft; i++) {
				timeBar.setFrame(i);
				timeBar.setPosition(i * timeBarStep + timeBarX, timeBarY);
				timeBar.paint(graphics);
			}

			if (state == 5 || state == 6) {
				yesNoSprite.paint(graphics);
				// The jingle queued by setState(3) is resumed on the first paint that shows the
				// result mark.
				if (answerPending) {
					owner.soundPlayer.resume();
					answerPending = false;
				}
			}

			drawSoundBar(graphics);
		}

		// Covers the margins above, to the right of, below and to the left of the 240 by 273 area.
		graphics.setColor(0);
		graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.offsetY);
		graphics.fillRect(240 + MainCanvas.offsetX, MainCanvas.offsetY, MainCanvas.offsetX, 273);
		graphics.fillRect(0, blackTop, MainCanvas.screenWidth, blackHeight);
		graphics.fillRect(0, MainCanvas.offsetY, MainCanvas.offsetX, 273);

		// The wipe overlay is drawn last, over the margins too.
		if (owner.transitioning) {
			if (owner.transitionOut) {
				owner.drawWipeOut(graphics);
			} else {
				owner.drawWipeIn(graphics);
			}
		}
	}

	private void drawSoundBar(Graphics graphics) {
		// One icon is drawn per 20 units of savedSetting, spaced soundStep (5 px) apart.
		for (int i = 0; i < MainCanvas.savedSetting / 20; i++) {
			// With savedSetting 60 this draws frames 0, 1 and 2 at soundX, soundX + 5 and soundX +
			// 10.
			soundSprites.setFrame(i);
			soundSprites.setPosition(soundX + i * soundStep, soundY);
			soundSprites.paint(graphics);
		}
	}

	public final void onKey(int keyCode) {
		// Soft-right opens the quit menu from any state except the retry and quit menus. The
		// remaining time is saved so that No can restore it. State 0 is the wipe after a right
		// answer; No goes back to 5, whose update starts that wipe to the next question again.
		if (keyCode == MainCanvas.keySoftRight && state != 8 && state != 10) {
			savedTimeLeft = timeLeft;
			prevState = state == 0 ? 5 : state;
			nextState = 10;
			owner.startTransition(false, (byte) 0);
			return;
		}

		// Up on page 1 does nothing; Down and Fire page forward and, past the last page, start the
		// round.
		if (state == 1) {
			if (keyCode == MainCanvas.keyUp) {
				if (page > 1) {
					page--;
					loadInfoImage();
					return;
				}
			} else if (keyCode == MainCanvas.keyDown) {
				if (page < pageCount) {
					page++;
					loadInfoImage();
					return;
				}
				page = 1;
				startRound();
				return;
			} else if (keyCode == MainCanvas.keyFire) {
				if (page < pageCount) {
					page++;
					loadInfoImage();
					return;
				}
				page = 1;
				startRound();
				return;
			} else if (keyCode == MainCanvas.keyRight) {
				// Left and right change the volume by volumeStep in states 1, 9 and 2.
				owner.soundPlayer.changeVolume(MainCanvas.volumeStep);
				return;
			} else if (keyCode == MainCanvas.keyLeft) {
				owner.soundPlayer.changeVolume(-MainCanvas.volumeStep);
				return;
			}
			return;
		}

		// Pages like the info pages, but past the last page it starts a wipe with command 6
		// instead of staging nextState.
		if (state == 9) {
			if (keyCode == MainCanvas.keyUp) {
				if (page > 1) {
					page--;
					loadClearImage();
					return;
				}
			} else if (keyCode == MainCanvas.keyDown) {
				if (page < pageCount) {
					page++;
					loadClearImage();
					return;
				}
				page = 1;
				owner.startTransition(false, (byte) 6);
				return;
			} else if (keyCode == MainCanvas.keyFire) {
				if (page < pageCount) {
					page++;
					loadClearImage();
					return;
				}
				page = 1;
				owner.startTransition(false, (byte) 6);
				return;
			} else if (keyCode == MainCanvas.keyRight) {
				owner.soundPlayer.changeVolume(MainCanvas.volumeStep);
				return;
			} else if (keyCode == MainCanvas.keyLeft) {
				owner.soundPlayer.changeVolume(-MainCanvas.volumeStep);
				return;
			}
			return;
		}

		if (state == 8 || state == 10) {
			// Left highlights Yes and right highlights No, matching the selector spots set by
			// buildMenu.
			if (keyCode == MainCanvas.keyLeft) {
				selectedYes = true;
				return;
			}
			if (keyCode == MainCanvas.keyRight) {
				selectedYes = false;
				return;
			}
			if (keyCode == MainCanvas.keyFire) {
				if (selectedYes) {
					if (state == 8) {
						// Yes on the retry menu returns to the info pages, from which a new round
						// starts.
						nextState = 1;
						owner.startTransition(false, (byte) 0);
						return;
					}
					if (state == 10) {
						owner.quit();
						return;
					}
				} else {
					if (state == 8) {
						// Command 4 is not 0, so onCommand hands it to owner.setScene rather than
						// applying nextState.
						nextState = 4;
						owner.startTransition(false, (byte) 4);
						return;
					}
					if (state == 10) {
						// setState(2) moves to the next question and refills the timer. Undoing
						// the counters first keeps the same question on screen, and timeLeft has
						// to be restored after the call. Other states keep their counters.
						if (prevState == 2) {
							roundIndex--;
							roundsLeft++;
						}
						setState(prevState);
						timeLeft = savedTimeLeft;
						releaseMenu();
					}
				}
				return;
			}
			return;
		}

		if (state == 2) {
			if (keyCode == MainCanvas.keyUp) {
				if (selectedSlot > 0) {
					selectedSlot--;
					// With selectStep 20 the moves are 10, 6 and 4 px, which sum to exactly one
					// step. A step whose half, third and fifth did not add up to it would move
					// selectY away from selectBaseY + selectStep * selectedSlot.
					selectY -= selectStep / 2;
					MainCanvas.sleep(100);
					selectY -= selectStep / 3;
					MainCanvas.sleep(100);
					selectY -= selectStep / 5;
					return;
				}
				// Up from the first slot wraps to the last, and selectY is set outright instead of
				// stepped.
				selectedSlot = 3;
				selectY = selectBaseY + selectStep * 3;
				return;
			}
			if (keyCode == MainCanvas.keyDown) {
				if (selectedSlot < 3) {
					selectedSlot++;
					selectY += selectStep / 2;
					MainCanvas.sleep(100);
					selectY += selectStep / 3;
					MainCanvas.sleep(100);
					selectY += selectStep / 5;
					return;
				}
				selectedSlot = 0;
				selectY = selectBaseY;
				return;
			}
			if (keyCode == MainCanvas.keyFire) {
				// Fire is ignored until the timer has ticked once, since setState(2) fills
				// timeLeft to timeLimit.
				if (timeLeft < timeLimit) {
					setState((byte) 3);
					return;
				}
			} else {
				if (keyCode == MainCanvas.keyRight) {
					owner.soundPlayer.changeVolume(MainCanvas.volumeStep);
					return;
				}
				if (keyCode == MainCanvas.keyLeft) {
					owner.soundPlayer.changeVolume(-MainCanvas.volumeStep);
					return;
				}
			}
		}
	}

	private void setState(byte newState) {
		// The old state is read here: MainCanvas.running is cleared during the change unless the
		// old state is 2, and set again at the end.
		if (state != 2) {
			MainCanvas.running = false;
		}

		state = newState;

		if (state == 2) {
			marker.setFrame(0);
			owner.soundPlayer.play("/playing.mid", -1, "audio/midi");
			owner.soundPlayer.resume();

			selectedSlot = 0;
			selectY = selectBaseY;
			blinkCount = 0;
			// Counts questions asked and is also the answerTable row used below.
			roundIndex++;

			// Question numbers up to 9 use one digit sprite; 10 to 19 show a 1 and then the units
			// digit.
			if (roundIndex > 0 && roundIndex < 10) {
				askSprites[0].setFrame(roundIndex);
				askSprites[0].setVisible(true);
				askSprites[1].setVisible(false);
			} else if (roundIndex >= 10 && roundIndex < 20) {
				askSprites[0].setFrame(1);
				askSprites[1].setFrame(roundIndex - 10);
				askSprites[1].setVisible(true);
			}

			roundsLeft--;

			// From 0 to 9 the counter is one digit, drawn at roundsLeftSingleX with the second sprite
			// hidden.
			if (roundsLeft >= 0 && roundsLeft < 10) {
				roundsLeftSprites[0].setPosition(roundsLeftSingleX, roundsLeftY);
				roundsLeftSprites[0].setFrame(roundsLeft);
				roundsLeftSprites[1].setVisible(false);
			} else if (roundsLeft >= 10 && roundsLeft < 20) {
				roundsLeftSprites[0].setPosition(roundsLeft0X, roundsLeftY);
				roundsLeftSprites[0].setFrame(1);
				roundsLeftSprites[1].setPosition(roundsLeft1X, roundsLeftY);
				roundsLeftSprites[1].setFrame(roundsLeft - 10);
			}

			// The id picks the level's files; for example, id 7 at level 1 loads /q/q2_7.png and
			// /a/a2_7.png.
			int index = answerTable[roundIndex][0];

			if (MainCanvas.level == 0) {
				infoImage = MainCanvas.loadImage("/q/q1_" + index + ".png");
			} else if (MainCanvas.level == 1) {
				infoImage = MainCanvas.loadImage("/q/q2_" + index + ".png");
			} else if (MainCanvas.level == 2) {
				infoImage = MainCanvas.loadImage("/q/q3_" + index + ".png");
			}

			if (MainCanvas.level == 0) {
				answerSprite = MainCanvas.loadSprite("/a/a1_" + index + ".png", 0, 4);
			} else if (MainCanvas.level == 1) {
				answerSprite = MainCanvas.loadSprite("/a/a2_" + index + ".png", 0, 4);
			} else if (MainCanvas.level == 2) {
				answerSprite = MainCanvas.loadSprite("/a/a3_" + index + ".png", 0, 4);
			}

			// Centres the answer sprite on the answer box: a 100 px box and a 60 px sprite put it
			// 20 px right of answerListX.
			answerX = answerListX + answerImage.getWidth() / 2 - answerSprite.getWidth() / 2;

			System.gc();

			selectSprite.setFrame(0);
			timeLeft = timeLimit;
			owner.startTransition(true, (byte) 0);
			// The first one-second tick is counted from here.
			lastTickTime = System.currentTimeMillis();
		} else if (state == 3) {
			owner.soundPlayer.stop();
			selectSprite.setFrame(0);

			// Frame 0 is the right answer, so the selected slot's column decides. state is set
			// straight to 5 or 6 without calling setState again.
			if (answerTable[roundIndex][selectedSlot + 1] == 0) {
				state = 5;
				yesNoSprite.setFrame(0);
				marker.setFrame(1);
				owner.soundPlayer.play("/correct.mid", 1, "audio/midi");
			} else {
				state = 6;
				yesNoSprite.setFrame(1);
				marker.setFrame(2);
				owner.soundPlayer.play("/fail.mid", 1, "audio/midi");
			}

			answerPending = true;
		} else if (state == 8) {
			// Menu text frame 0 is used for the retry menu and frame 1 for the quit menu.
			buildMenu(0);
			answerPending = true;
		} else if (state == 10) {
			buildMenu(1);
		} else if (state == 1) {
			owner.soundPlayer.play("/title.mid", -1, "audio/midi");
			owner.soundPlayer.resume();
			releaseMenu();
			owner.startTransition(true, (byte) 0);
			// loadInfoImage also sets pageCount and infoX for the level.
			loadInfoImage();
		} else if (state == 7) {
			// State 7 moves on at once: it stages 6 and wipes with command 6.
			nextState = 6;
			owner.startTransition(false, (byte) 6);
		} else if (state == 9) {
			loadClearImage();
			owner.startTransition(true, (byte) 0);
		}

		MainCanvas.running = true;
	}

	public final void update() {
		// Each effect below compares now with its own last-time field, so they run on separate
		// clocks.
		now = System.currentTimeMillis();

		if (state == 2) {
			if (now - lastTickTime >= 1000L) {
				lastTickTime = System.currentTimeMillis();
				timeLeft--;
				// At zero the highlighted answer is judged, just as Fire would judge it.
				if (timeLeft == 0) {
					setState((byte) 3);
				}
			}

			// Every 200 ms the arrows toggle and the selector sprite advances one frame.
			if (now - lastBlinkTime > 200L) {
				if (blink) {
					blink = false;
				} else {
					blink = true;
				}
				selectSprite.nextFrame();
				lastBlinkTime = System.currentTimeMillis();
			}

			// scroll the rabbit strip left, wrapping each tile to the right end
			if (now - lastMoveTime > 100L) {
				// A tile leaves 4 px per 100 ms. Once it is a full width past the left edge, it
				// jumps four widths on, less the step the others take, behind the last tile.
				if (rabbit1X <= MainCanvas.offsetX - rabbitWidth) {
					// Example with 60 px tiles and offsetX 0: tile 1 reaches -60 after 15 moves
					// while tile 4 is at 120. On the next move tile 1 goes to 176 and tile 4 to
					// 116, still one width apart.
					rabbit1X += 4 * rabbitWidth - 4;
				} else {
					rabbit1X -= 4;
				}
				if (rabbit2X <= MainCanvas.offsetX - rabbitWidth) {
					rabbit2X += 4 * rabbitWidth - 4;
				} else {
					rabbit2X -= 4;
				}
				if (rabbit3X <= MainCanvas.offsetX - rabbitWidth) {
					rabbit3X += 4 * rabbitWidth - 4;
				} else {
					rabbit3X -= 4;
				}
				if (rabbit4X <= MainCanvas.offsetX - rabbitWidth) {
					rabbit4X += 4 * rabbitWidth - 4;
				} else {
					rabbit4X -= 4;
				}
				lastMoveTime = System.currentTimeMillis();
			}
		} else if (state == 6 && nextState != 8) {
			if (now - lastTickTime > 150L) {
				lastTickTime = System.currentTimeMillis();
				// blinkCount is compared before it is incremented. Ticks with values 0 to 5 toggle
				// the mark six times, so it ends as it began, and the seventh tick (after at least
				// 1050 ms) starts the wipe.
				if (blinkCount++ > 5) {
					marker.setFrame(0);
					nextState = 8;
					owner.startTransition(false, (byte) 0);
				} else if (yesNoSprite.isVisible()) {
					yesNoSprite.setVisible(false);
				} else {
					yesNoSprite.setVisible(true);
				}
			}
		} else if (state == 5 && nextState != 9) {
			if (now - lastTickTime > 150L) {
				lastTickTime = System.currentTimeMillis();
				if (blinkCount++ > 5) {
					// roundIndex counts questions asked, so after question 10 the round goes on to
					// the clear pages.
					if (roundIndex < maxRounds) {
						// Setting 0 keeps this branch from running again during the wipe, while
						// paint still draws the question screen.
						state = 0;
						nextState = 2;
						owner.startTransition(false, (byte) 0);
					} else {
						nextState = 9;
						owner.startTransition(false, (byte) 0);
					}
				} else if (yesNoSprite.isVisible()) {
					yesNoSprite.setVisible(false);
				} else {
					yesNoSprite.setVisible(true);
				}
			}
		}
	}

	private void loadInfoImage() {
		// Loads the page for the current level and page, then centres it in the 240 px width.
		// Level 0 has five pages and levels 1 and 2 have two.
		MainCanvas.running = false;

		if (infoImage != null) {
			// The old page is dropped before the next one loads, so only one page image is held.
			infoImage = null;
		}

		if (MainCanvas.level > 0) {
			pageCount = 2;
		}

		if (MainCanvas.level == 0) {
			pageCount = 5;
			if (page == 1) {
				infoImage = MainCanvas.loadImage("/info1.png");
			} else if (page == 2) {
				infoImage = MainCanvas.loadImage("/info2.png");
			} else if (page == 3) {
				infoImage = MainCanvas.loadImage("/info3.png");
			} else if (page == 4) {
				infoImage = MainCanvas.loadImage("/stage1-1.png");
			} else if (page == 5) {
				infoImage = MainCanvas.loadImage("/stage1-2.png");
			}
		} else if (MainCanvas.level == 1) {
			if (page == 1) {
				infoImage = MainCanvas.loadImage("/stage2-1.png");
			} else if (page == 2) {
				infoImage = MainCanvas.loadImage("/stage2-2.png");
			}
		} else if (MainCanvas.level == 2) {
			if (page == 1) {
				infoImage = MainCanvas.loadImage("/stage3-1.png");
			} else if (page == 2) {
				infoImage = MainCanvas.loadImage("/stage3-2.png");
			}
		}

		// A 200 px wide page gets infoX = offsetX + 20.
		infoX = 120 - infoImage.getWidth() / 2 + MainCanvas.offsetX;
		MainCanvas.running = true;
	}

	private void loadClearImage() {
		// infoX is not recomputed here, so a clear page is drawn at the x from the last
		// loadInfoImage. Level 0 has one page, so the first Down or Fire moves on.
		MainCanvas.running = false;

		if (infoImage != null) {
			infoImage = null;
			// Clear pages never draw answerSprite, so it is dropped along with the old image.
			answerSprite = null;
		}

		if (MainCanvas.level == 0) {
			pageCount = 1;
			infoImage = MainCanvas.loadImage("/clear1.png");
		} else if (MainCanvas.level == 1) {
			pageCount = 2;
			if (page == 1) {
				infoImage = MainCanvas.loadImage("/clear2.png");
			} else if (page == 2) {
				infoImage = MainCanvas.loadImage("/clear2-2.png");
			}
		} else if (MainCanvas.level == 2) {
			pageCount = 2;
			if (page == 1) {
				infoImage = MainCanvas.loadImage("/clear3-1.png");
			} else if (page == 2) {
				infoImage = MainCanvas.loadImage("/clear3-2.png");
			}
		}

		MainCanvas.running = true;
	}

	private void releaseMenu() {
		// Drops the dialog's images; setState(8) and setState(10) rebuild them through buildMenu
		// before paint draws a menu.
		if (menuBackground != null) {
			menuBackground = null;
		}
		if (menuText != null) {
			menuText = null;
		}
		if (menuSelector != null) {
			menuSelector = null;
		}
	}

	private void buildMenu(int frame) {
		// The dialog is centred on the whole screen, not the play area. frame picks the text line,
		// and the Yes and No spots sit 35 and 80 px right of the dialog's left edge, 31 px down.
		selectedYes = false;

		menuBackground = MainCanvas.loadImage("/if_bg.png");
		menuBackgroundX = MainCanvas.screenWidth / 2 - menuBackground.getWidth() / 2;
		menuBackgroundY = MainCanvas.screenHeight / 2 - menuBackground.getHeight() / 2;

		menuText = MainCanvas.loadSprite("/if_txt.png", 0, 3);
		menuTextX = MainCanvas.screenWidth / 2 - menuText.getWidth() / 2;
		menuTextY = menuBackgroundY + 15;
		menuText.setPosition(menuTextX, menuTextY);
		menuText.setFrame(frame);

		menuSelector = MainCanvas.loadSprite("/if_sel.png", 2, 0);
		selectorX = menuBackgroundX + 35;
		selectorY = menuBackgroundY + 31;
		selectorOtherX = menuBackgroundX + 80;
	}

	final void onCommand(byte command) {
		// 0 applies the staged nextState; any other command goes to owner.setScene and leaves
		// state as it is.
		if (command != 0) {
			owner.setScene(command);
		} else {
			setState(nextState);
		}
	}
}
