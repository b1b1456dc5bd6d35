/*
 * Loads images from resource names and builds an Animation whose frames are picked from those
 * images by index. loadImages and loadImage share the loaded flag, so whichever succeeds first is
 * the only one that fills sprite. On an IOException the failing name is printed and false is
 * returned without setting loaded, so a later call may try again. loadImage takes one name and
 * uses it as image 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	public Animation sprite;
	public int frameCount;
	public boolean loaded;

	public ImageLoader() {
		frameCount = 0;
		loaded = false;
	}

	/**
	 * Each loader fills only once; later calls return false and leave sprite as it is.
	 */
	public final boolean loadImages(int assignments[], String names[]) {
		if (loaded) {
			return false;
		}
		int i = 0;
		Image[] images;
		try {
			frameCount = names.length;
			images = new Image[frameCount];
			for (i = 0; i < frameCount; i++)
				images[i] = Image.createImage(names[i]);

		} catch (IOException ioexception) {
			System.out.println((new StringBuffer())
					.append("IO Exception on create image")
					.append(ioexception.toString()).toString());
			System.out.println((new StringBuffer()).append("Name ")
					.append(names[i]).toString());
			return false;
		}
		sprite = new Animation();
		addSprites(assignments, images);
		loaded = true;
		return true;
	}

	public final boolean loadImage(int assignments[], String name) {
		if (loaded) {
			return false;
		}
		int i = 0;
		Image[] images;
		try {
			frameCount = 1;
			images = new Image[frameCount];
			for (i = 0; i < frameCount; i++)
				images[i] = Image.createImage(name);

		} catch (IOException ioexception) {
			System.out.println((new StringBuffer())
					.append("IO Exception on create image")
					.append(ioexception.toString()).toString());
			System.out.println((new StringBuffer()).append("Name ")
					.append(name).toString());
			return false;
		}
		sprite = new Animation();
		addSprites(assignments, images);
		loaded = true;
		return true;
	}

	private void addSprites(int assignments[], Image images[]) {
		for (int i = 0; i < assignments.length; i++) {
			// assignments holds image indices in frame order; for example, {0, 0, 1} gives three
			// frames that show image 0 twice and then image 1. Each index must be below
			// frameCount.
			Frame frame = new Frame(images[assignments[i]]);
			sprite.addFrame(frame);
		}

	}
}
