/*
 * Game state lives in the snake list, the heading, the food cell and the running and over flags;
 * start resets all of them and begins the tick chain. Each tick posts the next one, so stop only
 * has to clear running and remove the pending tick. move only changes the heading, which takes
 * effect on the next tick, and every message is shown in the optional state TextView.
 */
package com.solvarex.games;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;

/**
 * Snake on the screen's board. The snake moves one cell a tick on the UI thread's clock, each wheel
 * step turns it a quarter (right for a positive step), it grows on food, and the game ends on a
 * wall or on itself. After the end the next move throws IllegalStateException.
 */
public final class SnakeView extends View {

    /**
     * 16 by 12 gives 192 cells, numbered 0 to 191 by the encoding below.
     */
    static final int COLUMNS = 16;
    static final int ROWS = 12;
    static final long TICK_MILLIS = 250L;

    /** Column and row steps for right, down, left and up: a positive turn goes clockwise. */
    private static final int[][] HEADINGS = { { 1, 0 }, { 0, 1 }, { -1, 0 }, { 0, -1 } };

    private final Paint paint = new Paint();
    private final Random random = new Random();
    private final Runnable tick = new Runnable() {
	@Override
	public void run() {
	    step();
	}
    };

    /** Cells as column * ROWS + row, the head first. */
    private final LinkedList snake = new LinkedList();
    /**
     * Index into HEADINGS, always 0 to 3.
     */
    private int heading;
    private int food;
    private int score;
    private boolean running;
    private boolean over;
    private TextView state;

    public SnakeView(Context context) {
	super(context);
    }

    public final void setState(TextView state) {
	this.state = state;
    }

    /**
     * Begins a new game.
     */
    public final void start() {
	// Stopping first keeps a restart from leaving two tick chains posted.
	stop();
	this.snake.clear();
	// Three cells in row 6, which are 30, 18 and 6, with the head at column 2 moving right.
	for (int column = 2; column >= 0; column--) {
	    this.snake.add(column * ROWS + ROWS / 2);
	}
	this.heading = 0;
	this.score = 0;
	this.over = false;
	placeFood();
	showState("Score: 0");
	resume();
    }

    /**
     * Halts the ticks.
     */
    public final void stop() {
	this.running = false;
	removeCallbacks(this.tick);
    }

    public final void togglePause() {
	if (this.over) {
	    return;
	}
	if (this.running) {
	    stop();
	    showState("Paused");
	} else {
	    showState("Score: " + this.score);
	    resume();
	}
    }

    /**
     * Turns the snake a quarter for each step.
     */
    public final void move(int steps) {
	if (this.over) {
	    throw new IllegalStateException("Game over");
	}
	// The double modulo keeps negative sums in range: heading 0 with steps -1 gives 3 (up), and
	// heading 3 with 5 steps gives 0.
	this.heading = ((this.heading + steps) % 4 + 4) % 4;
    }

    private void resume() {
	this.running = true;
	postDelayed(this.tick, TICK_MILLIS);
    }

    private void step() {
	// A tick that was posted before stop does nothing.
	if (!this.running) {
	    return;
	}
	int head = (Integer) this.snake.getFirst();
	// E.g. head 30 (column 2, row 6) heading right gives column 3, row 6, which is cell 42.
	int column = head / ROWS + HEADINGS[this.heading][0];
	int row = head % ROWS + HEADINGS[this.heading][1];
	int next = column * ROWS + row;
	boolean eats = next == this.food;
	// The tail leaves before the collision test, so the head may enter the cell the tail has just
	// freed; when the snake eats, the tail stays and the snake grows by one.
	if (!eats) {
	    this.snake.removeLast();
	}
	// Bounds are checked on column and row rather than on next, because a row out of range would
	// otherwise map to a cell in a neighbouring column.
	if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS || this.snake.contains(next)) {
	    this.over = true;
	    stop();
	    showState("Game over! Score: " + this.score);
	    return;
	}
	this.snake.addFirst(next);
	if (eats) {
	    this.score++;
	    showState("Score: " + this.score);
	    // New food is chosen after the head has been added, so it never lands on the snake.
	    placeFood();
	}
	invalidate();
	postDelayed(this.tick, TICK_MILLIS);
    }

    /**
     * Puts the food on a random free cell.
     */
    private void placeFood() {
	// Picks the skip-th free cell in cell order; e.g. with 189 free cells and skip 0, the lowest
	// free cell is chosen. With no free cell left, nextInt throws IllegalArgumentException.
	int free = COLUMNS * ROWS - this.snake.size();
	int skip = this.random.nextInt(free);
	for (int cell = 0;; cell++) {
	    if (!this.snake.contains(cell) && skip-- == 0) {
		this.food = cell;
		return;
	    }
	}
    }

    private void showState(String text) {
	if (this.state != null) {
	    this.state.setText(text);
	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
	// Square cells, sized so the whole board fits the view in both directions.
	float size = Math.min(getWidth() / (float) COLUMNS, getHeight() / (float) ROWS);
	this.paint.setColor(Color.rgb(0xD0, 0x20, 0x20));
	drawCell(canvas, this.food, size);
	this.paint.setColor(Color.rgb(0x10, 0x60, 0x10));
	for (Object cell : this.snake) {
	    drawCell(canvas, (Integer) cell, size);
	}
    }

    private void drawCell(Canvas canvas, int cell, float size) {
	// The column runs along x and the row along y.
	float left = cell / ROWS * size;
	float top = cell % ROWS * size;
	canvas.drawRect(left, top, left + size, top + size, this.paint);
    }
}
