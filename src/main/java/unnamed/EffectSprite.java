/*
 * Runs a boss effect in one of two modes chosen by setMode. In mode 0 it stands still and spawns a
 * copy of itself every 9 frames until its random duration runs out; it then plays state 3 and
 * decrements its owner's remaining count. In mode 1 a copy waits for its pending animation to end,
 * then leaps toward the target. The copy's vertical velocities come from frameTable. update adds 5
 * to velocityY after physics, and phases 5 and 6 then overwrite it from the table.
 */
package unnamed;

public final class EffectSprite extends Actor {
	public EffectSprite(StageController game) {
		super(game);
		// Index 0 is a rest value. Phase 5 reads indexes 1 to 6 (-63 up to 7) and phase 6 reads 7
		// to 10 (21 up to 63), giving a symmetric arc.
		frameTable = new int[] { 0, -63, -49, -35, -21, -7, 7, 21, 35, 49, 63 };
		init();
	}

	public final void update() {
		applyPhysics();
		velocityY += 5;
		switch (mode) {
		case 0:
			updateSpawn();
			break;
		case 1:
			updateStates();
		}
		updateAnimation();
		updateCollision();
		updateHitbox();
		checkOffscreen();
	}

	public final void init() {
		// Both bundles are built only once, so later init calls reuse them; setMode(1) later swaps
		// cloneSprite in.
		if (sprite == null) {
			sprite = new ImageBundle();
			sprite.image = stage.boss04FenshenImage;
			sprite.setFrameData(stage.boss04FenshenSprite2);
		}
		if (cloneSprite == null) {
			cloneSprite = new ImageBundle();
			cloneSprite.image = stage.boss04FenshenImage;
			cloneSprite.setFrameData(stage.boss04ShadowSprite3);
		}
		super.init();
		hitTimer = 0;
		flashTimer = 0;
		// duration is 30 plus GfxUtil.randomInt(60), counted in update calls through frame.
		duration = GfxUtil.randomInt(60) + 30;
		speed = 0;
	}

	private void updateSpawn() {
		frame++;
		velocityX = 0;
		if (phase == 3 && sprite.isFinished()) {
			((Boss24Enemy) owner).remaining--;
			stateDone = true;
		}
		// For non-negative frame this is frame % 9, so a clone appears on every ninth value of
		// frame.
		if ((frame + 9) % 9 == 0) {
			spawnClone();
		}
		if (frame >= duration && phase != 3) {
			setState((byte) 3);
		}
	}

	private void updateStates() {
		if (phase == 3) {
			if (sprite.isFinished()) {
				stateDone = true;
			}
		} else if (phase == pendingAnim) {
			// Copies hold still until the pending animation set in spawnClone ends, then aim at
			// the target and enter phase 5 at table index 1.
			velocityX = 0;
			velocityY = 0;
			if (sprite.isFinished()) {
				frame = 1;
				faceTarget();
				setState((byte) 5);
			}
		} else if (phase == 5) {
			int speed;
			if (frame == 1) {
				// This leads the target: its velocityX times 10 is added to the gap before
				// scaling, e.g. a gap of 100 with target velocityX 0 gives (100 + 10) / 10 = 11.
				int distance = Math.abs(x - target.x) + target.velocityX * 10;
				speed = (distance + distance / 10) / 10;
				if (facing == 8) {
					velocityX = -speed;
				} else {
					velocityX = speed;
				}
			}
			velocityY = frameTable[frame];
			frame++;
			if (frame > 6) {
				setState((byte) 6);
			}
		} else if (phase == 6) {
			// Once index 10 has been used the copy is done; frame resets to 0 so the read below
			// stays inside the table.
			if (frame > frameTable.length - 1) {
				frame = 0;
				stateDone = true;
			}
			velocityY = frameTable[frame];
			frame++;
		}
	}

	/**
	 * setMode(1) must come before setAnim so the animation goes to the swapped-in cloneSprite.
	 */
	private void spawnClone() {
		EffectSprite clone = (EffectSprite) stage.createEnemy((byte) -13);
		clone.setPosition(x, y);
		clone.setFacing(facing);
		clone.setLayer(layer);
		clone.setMode(1);
		clone.owner = this;
		clone.setAnim(clone.pendingAnim);
		clone.faceTarget();
		stage.addEnemy(clone);
	}

	public final void setMode(int mode) {
		this.mode = mode;
		if (this.mode == 1) {
			sprite = cloneSprite;
		}
	}

	public final void takeHit(byte damage) {
		if (phase == 3) {
			return;
		}
		if (phase == 2) {
			return;
		}
		// A boosted player removes 2 life per hit instead of 1, while phases 2 and 3 above ignore
		// hits entirely.
		int loss = 1;
		if (((Player) target).boosted) {
			loss = 2;
		}
		life -= loss;
		if (life <= 0) {
			destroy();
			setState((byte) 3);
			deathType = 2;
		} else {
			setState((byte) 2);
		}
	}

	public final void faceTarget() {
		if (x > target.x) {
			facing = 8;
		} else {
			facing = 2;
		}
	}

	public final void clearReferences() {
		super.clearReferences();
		owner = null;
		frameTable = null;
		cloneSprite = null;
	}

	public int mode;
	public Actor owner;
	public int frame;
	public ImageBundle cloneSprite;
	public int[] frameTable;
	public int duration;
}
