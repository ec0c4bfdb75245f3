package com.prinofen.album;

import com.prinofen.ugc.supportandthirdpartlib.image.IImageItem;

/**
 * The album's name for an image item: the same type as IImageItem.
 */
public interface PhotoItem extends IImageItem {
}
