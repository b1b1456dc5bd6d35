/*
 * Runs a fixed pool of particles kept in parallel arrays indexed by slot, with alive marking which
 * slots are in use. update moves each live particle, frees slots that expire or leave the screen,
 * and fills free slots only during the first spawnFrames frames after reset. render draws a sprite
 * clipped at the start point, then each live particle with its trail. reset clears every slot and
 * restarts the frame count that gates spawning.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ParticleSystem {
	/**
	 * Pool size: every per-particle array has this length, set once here.
	 */
	public final int count;
	public int lifeSpan;
	public int accelerate;
	public int spawnRange;
	public int startX;
	public int startY;
	public int x[];
	public int y[];
	public int dx[];
	public int dy[];
	public boolean alive[];
	public int life[];
	public int color[];
	public int size[];
	public int endColor;
	public int startColor;
	public Random random;
	/**
	 * frame counts update calls since reset; it is compared against spawnFrames.
	 */
	public int spawnFrames;
	public int frame;
	public int maxSpawn;
	public boolean drawCore;
	public int trailCount;
	public boolean visible;

	public ParticleSystem(int count, int trailCount, int lifeSpan, int accelerate, int spawnRange,
			int startX, int startY, int endColor, int startColor, int spawnFrames, int maxSpawn) {
		// Particles are born with endColor and fade toward startColor as their life runs down (see
		// blendColor).
		this.lifeSpan = 0;
		this.accelerate = 0;
		this.spawnRange = 0;
		this.startX = 0;
		this.startY = 0;
		this.spawnFrames = 0;
		frame = 0;
		this.maxSpawn = 0;
		drawCore = false;
		this.trailCount = 0;
		visible = false;
		this.count = count;
		this.lifeSpan = lifeSpan;
		this.spawnRange = spawnRange;
		this.startX = startX;
		this.startY = startY;
		x = new int[this.count];
		y = new int[this.count];
		dx = new int[this.count];
		dy = new int[this.count];
		alive = new boolean[this.count];
		life = new int[this.count];
		color = new int[this.count];
		size = new int[this.count];
		random = new Random();
		this.endColor = endColor;
		this.accelerate = accelerate;
		this.spawnFrames = spawnFrames;
		this.startColor = startColor;
		this.maxSpawn = maxSpawn;
		this.trailCount = trailCount;
	}

	public final void render(Graphics g, GameCanvas gc, int i) {
		if (visible) {
			// The clip box and the sprite's vertical position both shift by noteSpeeds[i]. The
			// sign of that value picks the panel 6 or panel 5 offsets.
			g.setClip(startX - gc.layout.panelWidths[6] / 2,
					startY + gc.gameplay.noteSpeeds[i], gc.layout.panelWidths[6],
					gc.layout.panelHeights[6]);
			gc.scene.gameSprites[4].sprite.graphics = g;
			if (gc.gameplay.noteSpeeds[i] < 0) {
				gc.scene.gameSprites[4].sprite.drawX = startX
						- gc.layout.panelWidths[6] / 2
						- gc.layout.panelOffsetX[6];
				gc.scene.gameSprites[4].sprite.drawY = startY
						- gc.layout.panelOffsetY[6] + gc.gameplay.noteSpeeds[i];
			} else {
				gc.scene.gameSprites[4].sprite.drawX = startX
						- gc.layout.panelWidths[5] / 2
						- gc.layout.panelOffsetX[5];
				gc.scene.gameSprites[4].sprite.drawY = startY
						- gc.layout.panelOffsetY[5] + gc.gameplay.noteSpeeds[i];
			}
			gc.scene.gameSprites[4].sprite.update();
			// The clip goes back to the full screen, so the particles drawn below are not cut to
			// the sprite's box.
			g.setClip(0, 0, gc.layout.screenWidth, gc.layout.screenHeight);
		}
		for (int j = 0; j < count; j++)
			if (alive[j]) {
				// Particles grow at fixed points of their remaining life
				switch (life[j]) {
				case 3:
					size[j]++;
					break;

				case 6:
					size[j]++;
					break;

				case 10:
					size[j]++;
					break;
				}
				g.setColor(color[j]);
				// Draws trailCount + 1 copies stepped by the velocity; for example, trailCount 2
				// with dx 3 puts copies at x, x + 3 and x + 6.
				for (int k = 0; k < trailCount + 1; k++)
					g.fillRoundRect(x[j] + k * dx[j], y[j] + k * dy[j],
							size[j], size[j], 10, 10);

				if (drawCore) {
					g.setColor(endColor);
					// With drawCore set, a one-pixel dot in endColor marks each particle near its
					// centre.
					g.fillRoundRect(x[j] + size[j] / 2, y[j] + size[j] / 2, 1,
							1, 10, 10);
				}
			}

	}

	/**
	 * Fills the lowest-numbered free slot; if no slot is free, the call changes nothing.
	 */
	private void spawn(int newDx, int newDy, int newColor) {
		boolean spawned = false;
		int slot = 0;
		for (slot = 0; slot < count && !spawned; slot++)
			if (!alive[slot]) {
				x[slot] = startX;
				y[slot] = startY;
				dx[slot] = newDx;
				dy[slot] = newDy;
				alive[slot] = true;
				// nextInt can be negative and % keeps its sign, so variation lies in
				// -(lifeSpan-1)..lifeSpan-1 and life in 1..2*lifeSpan-1. lifeSpan must not be 0.
				int variation = random.nextInt() % lifeSpan;
				life[slot] = lifeSpan - variation;
				color[slot] = newColor;
				size[slot] = 1;
				spawned = true;
			}

	}

	/**
	 * Frees every slot and restarts frame at 0, which opens the spawn window again.
	 */
	public final void reset() {
		for (int i = 0; i < count; i++)
			resetParticle(i);

		frame = 0;
	}

	public final void update(GameCanvas gc) {
		int freeCount = 0;
		// Counted before the loop, so frame is 1 during the first update after reset.
		frame++;
		for (int i = 0; i < count; i++)
			if (alive[i]) {
				life[i]--;
				// A particle spawned with life L moves on L updates and is freed on update L + 1.
				if (life[i] < 0)
					resetParticle(i);
				else if (x[i] > gc.layout.screenWidth
						|| y[i] > gc.layout.screenHeight)
					resetParticle(i);
				else {
					// The colour is recomputed only on every fourth frame.
					if (frame % 4 == 0)
						color[i] = blendColor(i);
					// With accelerate 1, dy grows by one each update; for example, dy -3 becomes
					// -2, -1, 0, 1, so a rising particle slows and turns downward.
					if (accelerate == 1)
						dy[i] = ++dy[i];
					x[i] = x[i] + dx[i];
					y[i] = y[i] + dy[i];
				}
			} else {
				// Counts free slots seen this update, so at most maxSpawn-1 spawn per update, and
				// only for frames 1 to spawnFrames-1 after reset.
				freeCount++;
				if (frame < spawnFrames && freeCount < maxSpawn) {
					// Each velocity component lies in -(spawnRange-1)..spawnRange-1. A zero pair
					// is redrawn once in -1..1, and that redraw can still give zero.
					int newDx = random.nextInt() % spawnRange;
					int newDy = random.nextInt() % spawnRange;
					if (newDx == 0 && newDy == 0) {
						newDx = random.nextInt() % 2;
						newDy = random.nextInt() % 2;
					}
					// spawn takes the lowest free slot, which need not be i.
					color[i] = endColor;
					spawn(newDx, newDy, endColor);
				}
			}

	}

	/**
	 * Blends linearly by remaining life; for example, lifeSpan 10 and life 5 give half of each
	 * colour, and life 10 gives pure endColor.
	 */
	private int blendColor(int i) {
		int endRed = (endColor & 0xff0000) / 65536;
		int endGreen = (endColor & 0xff00) / 256;
		int endBlue = endColor & 0xff;
		int startRed = (startColor & 0xff0000) / 65536;
		int startGreen = (startColor & 0xff00) / 256;
		int startBlue = startColor & 0xff;
		int red = startRed * (lifeSpan - life[i]) / lifeSpan + endRed * life[i] / lifeSpan;
		int green = startGreen * (lifeSpan - life[i]) / lifeSpan + endGreen * life[i] / lifeSpan;
		int blue = startBlue * (lifeSpan - life[i]) / lifeSpan + endBlue * life[i] / lifeSpan;
		// Clamping is needed because life can exceed lifeSpan, which pushes the weights outside 0
		// to 1.
		if (red > 255)
			red = 255;
		if (green > 255)
			green = 255;
		if (blue > 255)
			blue = 255;
		if (red < 0)
			red = 0;
		if (green < 0)
			green = 0;
		if (blue < 0)
			blue = 0;
		// Packs the channels back into 0xRRGGBB.
		return red * 0x10000 | green * 256 | blue;
	}

	private void resetParticle(int i) {
		x[i] = 0;
		y[i] = 0;
		dx[i] = 0;
		dy[i] = 0;
		alive[i] = false;
		life[i] = 0;
		color[i] = 0;
		size[i] = 0;
	}

}
