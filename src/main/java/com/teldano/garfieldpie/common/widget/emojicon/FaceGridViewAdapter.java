/*
 * Feeds a grid of emoji images: a fixed table of image resource ids sets the item count and item
 * values, and each cell shows the image at its position. To bind a cell, the adapter looks up a
 * string key for that position in the application's mEmotions, then asks getBitmap for a bitmap
 * under that key. getBitmap reads and writes mSendbarCache, which is reached through the
 * GarfieldPieApplication instance. Decoded bitmaps therefore outlive this adapter and are shared
 * with any other code that uses the same cache and keys. The table and mEmotions are paired only
 * by index, so their orders must agree position by position.
 */
package com.teldano.garfieldpie.common.widget.emojicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import java.lang.ref.SoftReference;

/**
 * The hosting grid recycles cells, and getView rebinds a recycled cell instead of building a new
 * one, so every bind must overwrite the image the cell already shows.
 */
public class FaceGridViewAdapter extends BaseAdapter {
    /**
     * Used both to inflate cell layouts and to reach resources for decoding; it is held for the
     * adapter's whole life.
     */
    private Context context;

    /**
     * Public and static, so all instances share this table and other code can read it. Its length
     * is the grid's item count, and index i is the image drawn at position i. Reordering or
     * inserting entries shifts every later position and breaks its pairing with the key at the
     * same index in mEmotions, so both must change together. The trailing comma after the last
     * element is allowed in a Java array initializer.
     */
    public static final int[] faces = {
            R.mipmap.emoji_1f604, R.mipmap.emoji_1f603,
            R.mipmap.emoji_1f600, R.mipmap.emoji_1f60a, R.mipmap.emoji_263a,
            R.mipmap.emoji_1f609, R.mipmap.emoji_1f60d,
            R.mipmap.emoji_1f618, R.mipmap.emoji_1f61a,
            R.mipmap.emoji_1f617, R.mipmap.emoji_1f619,
            R.mipmap.emoji_1f61c, R.mipmap.emoji_1f61d,
            R.mipmap.emoji_1f61b, R.mipmap.emoji_1f633,
            R.mipmap.emoji_1f601, R.mipmap.emoji_1f614,
            R.mipmap.emoji_1f60c, R.mipmap.emoji_1f612,
            R.mipmap.emoji_1f61e, R.mipmap.emoji_1f623,
            R.mipmap.emoji_1f622, R.mipmap.emoji_1f602,
            R.mipmap.emoji_1f62d, R.mipmap.emoji_1f62a,
            R.mipmap.emoji_1f625, R.mipmap.emoji_1f630,
            R.mipmap.emoji_1f605, R.mipmap.emoji_1f613,
            R.mipmap.emoji_1f629, R.mipmap.emoji_1f62b,
            R.mipmap.emoji_1f628, R.mipmap.emoji_1f631,
            R.mipmap.emoji_1f620, R.mipmap.emoji_1f621,
            R.mipmap.emoji_1f624, R.mipmap.emoji_1f616,
            R.mipmap.emoji_1f606, R.mipmap.emoji_1f60b,
            R.mipmap.emoji_1f637, R.mipmap.emoji_1f60e,
            R.mipmap.emoji_1f634, R.mipmap.emoji_1f635,
            R.mipmap.emoji_1f632, R.mipmap.emoji_1f61f,
            R.mipmap.emoji_1f626, R.mipmap.emoji_1f627,
            R.mipmap.emoji_1f608, R.mipmap.emoji_1f47f,
            R.mipmap.emoji_1f62e, R.mipmap.emoji_1f62c,
            R.mipmap.emoji_1f610, R.mipmap.emoji_1f615,
            R.mipmap.emoji_1f62f, R.mipmap.emoji_1f636,
            R.mipmap.emoji_1f607, R.mipmap.emoji_1f60f,
            R.mipmap.emoji_1f611, R.mipmap.emoji_1f472,
            R.mipmap.emoji_1f473, R.mipmap.emoji_1f46e,
            R.mipmap.emoji_1f477, R.mipmap.emoji_1f482,
            R.mipmap.emoji_1f476, R.mipmap.emoji_1f466,
            R.mipmap.emoji_1f467, R.mipmap.emoji_1f468,
            R.mipmap.emoji_1f469, R.mipmap.emoji_1f474,
            R.mipmap.emoji_1f475, R.mipmap.emoji_1f471,
            R.mipmap.emoji_1f47c, R.mipmap.emoji_1f478,
            R.mipmap.emoji_1f63a, R.mipmap.emoji_1f638,
            R.mipmap.emoji_1f63b, R.mipmap.emoji_1f63d,
            R.mipmap.emoji_1f63c, R.mipmap.emoji_1f640,
            R.mipmap.emoji_1f63f, R.mipmap.emoji_1f639,
            R.mipmap.emoji_1f63e, R.mipmap.emoji_1f479,
            R.mipmap.emoji_1f47a, R.mipmap.emoji_1f648,
            R.mipmap.emoji_1f649, R.mipmap.emoji_1f64a,
            R.mipmap.emoji_1f480, R.mipmap.emoji_1f47d,
            R.mipmap.emoji_1f4a9, R.mipmap.emoji_1f525,
            R.mipmap.emoji_2728, R.mipmap.emoji_1f31f,
            R.mipmap.emoji_1f4ab, R.mipmap.emoji_1f4a5,
            R.mipmap.emoji_1f4a2, R.mipmap.emoji_1f4a6,
            R.mipmap.emoji_1f4a7, R.mipmap.emoji_1f4a4,
            R.mipmap.emoji_1f4a8, R.mipmap.emoji_1f442,
            R.mipmap.emoji_1f440, R.mipmap.emoji_1f443,
            R.mipmap.emoji_1f445, R.mipmap.emoji_1f444,
            R.mipmap.emoji_1f44d, R.mipmap.emoji_1f44e,
            R.mipmap.emoji_1f44c, R.mipmap.emoji_1f44a,
            R.mipmap.emoji_270a, R.mipmap.emoji_270c,
            R.mipmap.emoji_1f44b, R.mipmap.emoji_270b,
            R.mipmap.emoji_1f450, R.mipmap.emoji_1f446,
            R.mipmap.emoji_1f447, R.mipmap.emoji_1f449,
            R.mipmap.emoji_1f448, R.mipmap.emoji_1f64c,
            R.mipmap.emoji_1f64f, R.mipmap.emoji_261d,
            R.mipmap.emoji_1f44f, R.mipmap.emoji_1f4aa,
            R.mipmap.emoji_1f6b6, R.mipmap.emoji_1f3c3,
            R.mipmap.emoji_1f483, R.mipmap.emoji_1f46b,
            R.mipmap.emoji_1f46a, R.mipmap.emoji_1f46c,
            R.mipmap.emoji_1f46d, R.mipmap.emoji_1f48f,
            R.mipmap.emoji_1f491, R.mipmap.emoji_1f46f,
            R.mipmap.emoji_1f646, R.mipmap.emoji_1f645,
            R.mipmap.emoji_1f481, R.mipmap.emoji_1f64b,
            R.mipmap.emoji_1f486, R.mipmap.emoji_1f487,
            R.mipmap.emoji_1f485, R.mipmap.emoji_1f470,
            R.mipmap.emoji_1f64e, R.mipmap.emoji_1f64d,
            R.mipmap.emoji_1f647, R.mipmap.emoji_1f3a9,
            R.mipmap.emoji_1f451, R.mipmap.emoji_1f452,
            R.mipmap.emoji_1f45f, R.mipmap.emoji_1f45e,
            R.mipmap.emoji_1f461, R.mipmap.emoji_1f460,
            R.mipmap.emoji_1f462, R.mipmap.emoji_1f455,
            R.mipmap.emoji_1f454, R.mipmap.emoji_1f45a,
            R.mipmap.emoji_1f457, R.mipmap.emoji_1f3bd,
            R.mipmap.emoji_1f456, R.mipmap.emoji_1f458,
            R.mipmap.emoji_1f459, R.mipmap.emoji_1f4bc,
            R.mipmap.emoji_1f45c, R.mipmap.emoji_1f45d,
            R.mipmap.emoji_1f45b, R.mipmap.emoji_1f453,
            R.mipmap.emoji_1f380, R.mipmap.emoji_1f302,
            R.mipmap.emoji_1f484, R.mipmap.emoji_1f49b,
            R.mipmap.emoji_1f499, R.mipmap.emoji_1f49c,
            R.mipmap.emoji_1f49a, R.mipmap.emoji_2764,
            R.mipmap.emoji_1f494, R.mipmap.emoji_1f497,
            R.mipmap.emoji_1f493, R.mipmap.emoji_1f495,
            R.mipmap.emoji_1f496, R.mipmap.emoji_1f49e,
            R.mipmap.emoji_1f498, R.mipmap.emoji_1f48c,
            R.mipmap.emoji_1f48b, R.mipmap.emoji_1f48d,
            R.mipmap.emoji_1f48e, R.mipmap.emoji_1f464,
            R.mipmap.emoji_1f465, R.mipmap.emoji_1f4ac,
            R.mipmap.emoji_1f463, R.mipmap.emoji_1f4ad,
            R.mipmap.emoji_1f436, R.mipmap.emoji_1f43a,
            R.mipmap.emoji_1f431, R.mipmap.emoji_1f42d,
            R.mipmap.emoji_1f439, R.mipmap.emoji_1f430,
            R.mipmap.emoji_1f438, R.mipmap.emoji_1f42f,
            R.mipmap.emoji_1f428, R.mipmap.emoji_1f43b,
            R.mipmap.emoji_1f437, R.mipmap.emoji_1f43d,
            R.mipmap.emoji_1f42e, R.mipmap.emoji_1f417,
            R.mipmap.emoji_1f435, R.mipmap.emoji_1f412,
            R.mipmap.emoji_1f434, R.mipmap.emoji_1f411,
            R.mipmap.emoji_1f418, R.mipmap.emoji_1f43c,
            R.mipmap.emoji_1f427, R.mipmap.emoji_1f426,
            R.mipmap.emoji_1f424, R.mipmap.emoji_1f425,
            R.mipmap.emoji_1f423, R.mipmap.emoji_1f414,
            R.mipmap.emoji_1f40d, R.mipmap.emoji_1f422,
            R.mipmap.emoji_1f41b, R.mipmap.emoji_1f41d,
            R.mipmap.emoji_1f41c, R.mipmap.emoji_1f41e,
            R.mipmap.emoji_1f40c, R.mipmap.emoji_1f419,
            R.mipmap.emoji_1f41a, R.mipmap.emoji_1f420,
            R.mipmap.emoji_1f41f, R.mipmap.emoji_1f42c,
            R.mipmap.emoji_1f433, R.mipmap.emoji_1f40b,
            R.mipmap.emoji_1f404, R.mipmap.emoji_1f40f,
            R.mipmap.emoji_1f400, R.mipmap.emoji_1f403,
            R.mipmap.emoji_1f405, R.mipmap.emoji_1f407,
            R.mipmap.emoji_1f409, R.mipmap.emoji_1f40e,
            R.mipmap.emoji_1f410, R.mipmap.emoji_1f413,
            R.mipmap.emoji_1f415, R.mipmap.emoji_1f416,
            R.mipmap.emoji_1f401, R.mipmap.emoji_1f402,
            R.mipmap.emoji_1f432, R.mipmap.emoji_1f421,
            R.mipmap.emoji_1f40a, R.mipmap.emoji_1f42b,
            R.mipmap.emoji_1f42a, R.mipmap.emoji_1f406,
            R.mipmap.emoji_1f408, R.mipmap.emoji_1f429,
            R.mipmap.emoji_1f43e, R.mipmap.emoji_1f490,
            R.mipmap.emoji_1f338, R.mipmap.emoji_1f337,
            R.mipmap.emoji_1f340, R.mipmap.emoji_1f339,
            R.mipmap.emoji_1f33b, R.mipmap.emoji_1f33a,
            R.mipmap.emoji_1f341, R.mipmap.emoji_1f343,
            R.mipmap.emoji_1f342, R.mipmap.emoji_1f33f,
            R.mipmap.emoji_1f33e, R.mipmap.emoji_1f344,
            R.mipmap.emoji_1f335, R.mipmap.emoji_1f334,
            R.mipmap.emoji_1f332, R.mipmap.emoji_1f333,
            R.mipmap.emoji_1f330, R.mipmap.emoji_1f331,
            R.mipmap.emoji_1f33c, R.mipmap.emoji_1f310,
            R.mipmap.emoji_1f31e, R.mipmap.emoji_1f31d,
            R.mipmap.emoji_1f31a, R.mipmap.emoji_1f311,
            R.mipmap.emoji_1f312, R.mipmap.emoji_1f313,
            R.mipmap.emoji_1f314, R.mipmap.emoji_1f315,
            R.mipmap.emoji_1f316, R.mipmap.emoji_1f317,
            R.mipmap.emoji_1f318, R.mipmap.emoji_1f31c,
            R.mipmap.emoji_1f31b, R.mipmap.emoji_1f319,
            R.mipmap.emoji_1f30d, R.mipmap.emoji_1f30e,
            R.mipmap.emoji_1f30f, R.mipmap.emoji_1f30b,
            R.mipmap.emoji_1f30c, R.mipmap.emoji_1f303,
            R.mipmap.emoji_2b50, R.mipmap.emoji_2600,
            R.mipmap.emoji_26c5, R.mipmap.emoji_2601,
            R.mipmap.emoji_26a1, R.mipmap.emoji_2614,
            R.mipmap.emoji_2744, R.mipmap.emoji_26c4,
            R.mipmap.emoji_1f300, R.mipmap.emoji_1f301,
            R.mipmap.emoji_1f308, R.mipmap.emoji_1f30a,
            R.mipmap.emoji_1f38d, R.mipmap.emoji_1f49d,
            R.mipmap.emoji_1f38e, R.mipmap.emoji_1f392,
            R.mipmap.emoji_1f393, R.mipmap.emoji_1f38f,
            R.mipmap.emoji_1f386, R.mipmap.emoji_1f387,
            R.mipmap.emoji_1f390, R.mipmap.emoji_1f391,
            R.mipmap.emoji_1f383, R.mipmap.emoji_1f47b,
            R.mipmap.emoji_1f385, R.mipmap.emoji_1f384,
            R.mipmap.emoji_1f381, R.mipmap.emoji_1f38b,
            R.mipmap.emoji_1f389, R.mipmap.emoji_1f38a,
            R.mipmap.emoji_1f388, R.mipmap.emoji_1f38c,
            R.mipmap.emoji_1f52e, R.mipmap.emoji_1f3a5,
            R.mipmap.emoji_1f4f7, R.mipmap.emoji_1f4f9,
            R.mipmap.emoji_1f4fc, R.mipmap.emoji_1f4bf,
            R.mipmap.emoji_1f4c0, R.mipmap.emoji_1f4bd,
            R.mipmap.emoji_1f4be, R.mipmap.emoji_1f4bb,
            R.mipmap.emoji_1f4f1, R.mipmap.emoji_260e,
            R.mipmap.emoji_1f4de, R.mipmap.emoji_1f4df,
            R.mipmap.emoji_1f4e0, R.mipmap.emoji_1f4e1,
            R.mipmap.emoji_1f4fa, R.mipmap.emoji_1f4fb,
            R.mipmap.emoji_1f50a, R.mipmap.emoji_1f509,
            R.mipmap.emoji_1f508, R.mipmap.emoji_1f507,
            R.mipmap.emoji_1f514, R.mipmap.emoji_1f515,
            R.mipmap.emoji_1f4e2, R.mipmap.emoji_1f4e3,
            R.mipmap.emoji_23f3, R.mipmap.emoji_231b,
            R.mipmap.emoji_23f0, R.mipmap.emoji_231a,
            R.mipmap.emoji_1f513, R.mipmap.emoji_1f512,
            R.mipmap.emoji_1f50f, R.mipmap.emoji_1f510,
            R.mipmap.emoji_1f511, R.mipmap.emoji_1f50e,
            R.mipmap.emoji_1f4a1, R.mipmap.emoji_1f526,
            R.mipmap.emoji_1f506, R.mipmap.emoji_1f505,
            R.mipmap.emoji_1f50c, R.mipmap.emoji_1f50b,
            R.mipmap.emoji_1f50d, R.mipmap.emoji_1f6c1,
            R.mipmap.emoji_1f6c0, R.mipmap.emoji_1f6bf,
            R.mipmap.emoji_1f6bd, R.mipmap.emoji_1f527,
            R.mipmap.emoji_1f529, R.mipmap.emoji_1f528,
            R.mipmap.emoji_1f6aa, R.mipmap.emoji_1f6ac,
            R.mipmap.emoji_1f4a3, R.mipmap.emoji_1f52b,
            R.mipmap.emoji_1f52a, R.mipmap.emoji_1f48a,
            R.mipmap.emoji_1f489, R.mipmap.emoji_1f4b0,
            R.mipmap.emoji_1f4b4, R.mipmap.emoji_1f4b5,
            R.mipmap.emoji_1f4b7, R.mipmap.emoji_1f4b6,
            R.mipmap.emoji_1f4b3, R.mipmap.emoji_1f4b8,
            R.mipmap.emoji_1f4f2, R.mipmap.emoji_1f4e7,
            R.mipmap.emoji_1f4e5, R.mipmap.emoji_1f4e4,
            R.mipmap.emoji_2709, R.mipmap.emoji_1f4e9,
            R.mipmap.emoji_1f4e8, R.mipmap.emoji_1f4ef,
            R.mipmap.emoji_1f4eb, R.mipmap.emoji_1f4ea,
            R.mipmap.emoji_1f4ec, R.mipmap.emoji_1f4ed,
            R.mipmap.emoji_1f4ee, R.mipmap.emoji_1f4e6,
            R.mipmap.emoji_1f4dd, R.mipmap.emoji_1f4c4,
            R.mipmap.emoji_1f4c3, R.mipmap.emoji_1f4d1,
            R.mipmap.emoji_1f4ca, R.mipmap.emoji_1f4c8,
            R.mipmap.emoji_1f4c9, R.mipmap.emoji_1f4dc,
            R.mipmap.emoji_1f4cb, R.mipmap.emoji_1f4c5,
            R.mipmap.emoji_1f4c6, R.mipmap.emoji_1f4c7,
            R.mipmap.emoji_1f4c1, R.mipmap.emoji_1f4c2,
            R.mipmap.emoji_2702, R.mipmap.emoji_1f4cc,
            R.mipmap.emoji_1f4ce, R.mipmap.emoji_2712,
            R.mipmap.emoji_270f, R.mipmap.emoji_1f4cf,
            R.mipmap.emoji_1f4d0, R.mipmap.emoji_1f4d5,
            R.mipmap.emoji_1f4d7, R.mipmap.emoji_1f4d8,
            R.mipmap.emoji_1f4d9, R.mipmap.emoji_1f4d3,
            R.mipmap.emoji_1f4d4, R.mipmap.emoji_1f4d2,
            R.mipmap.emoji_1f4da, R.mipmap.emoji_1f4d6,
            R.mipmap.emoji_1f516, R.mipmap.emoji_1f4db,
            R.mipmap.emoji_1f52c, R.mipmap.emoji_1f52d,
            R.mipmap.emoji_1f4f0, R.mipmap.emoji_1f3a8,
            R.mipmap.emoji_1f3ac, R.mipmap.emoji_1f3a4,
            R.mipmap.emoji_1f3a7, R.mipmap.emoji_1f3bc,
            R.mipmap.emoji_1f3b5, R.mipmap.emoji_1f3b6,
            R.mipmap.emoji_1f3b9, R.mipmap.emoji_1f3bb,
            R.mipmap.emoji_1f3ba, R.mipmap.emoji_1f3b7,
            R.mipmap.emoji_1f3b8, R.mipmap.emoji_1f47e,
            R.mipmap.emoji_1f3ae, R.mipmap.emoji_1f0cf,
            R.mipmap.emoji_1f3b4, R.mipmap.emoji_1f004,
            R.mipmap.emoji_1f3b2, R.mipmap.emoji_1f3af,
            R.mipmap.emoji_1f3c8, R.mipmap.emoji_1f3c0,
            R.mipmap.emoji_26bd, R.mipmap.emoji_26be,
            R.mipmap.emoji_1f3be, R.mipmap.emoji_1f3b1,
            R.mipmap.emoji_1f3c9, R.mipmap.emoji_1f3b3,
            R.mipmap.emoji_26f3, R.mipmap.emoji_1f6b5,
            R.mipmap.emoji_1f6b4, R.mipmap.emoji_1f3c1,
            R.mipmap.emoji_1f3c7, R.mipmap.emoji_1f3c6,
            R.mipmap.emoji_1f3bf, R.mipmap.emoji_1f3c2,
            R.mipmap.emoji_1f3ca, R.mipmap.emoji_1f3c4,
            R.mipmap.emoji_1f3a3, R.mipmap.emoji_2615,
            R.mipmap.emoji_1f375, R.mipmap.emoji_1f376,
            R.mipmap.emoji_1f37c, R.mipmap.emoji_1f37a,
            R.mipmap.emoji_1f37b, R.mipmap.emoji_1f378,
            R.mipmap.emoji_1f379, R.mipmap.emoji_1f377,
            R.mipmap.emoji_1f374, R.mipmap.emoji_1f355,
            R.mipmap.emoji_1f354, R.mipmap.emoji_1f35f,
            R.mipmap.emoji_1f357, R.mipmap.emoji_1f356,
            R.mipmap.emoji_1f35d, R.mipmap.emoji_1f35b,
            R.mipmap.emoji_1f364, R.mipmap.emoji_1f371,
            R.mipmap.emoji_1f363, R.mipmap.emoji_1f365,
            R.mipmap.emoji_1f359, R.mipmap.emoji_1f358,
            R.mipmap.emoji_1f35a, R.mipmap.emoji_1f35c,
            R.mipmap.emoji_1f372, R.mipmap.emoji_1f362,
            R.mipmap.emoji_1f361, R.mipmap.emoji_1f373,
            R.mipmap.emoji_1f35e, R.mipmap.emoji_1f369,
            R.mipmap.emoji_1f36e, R.mipmap.emoji_1f366,
            R.mipmap.emoji_1f368, R.mipmap.emoji_1f367,
            R.mipmap.emoji_1f382, R.mipmap.emoji_1f370,
            R.mipmap.emoji_1f36a, R.mipmap.emoji_1f36b,
            R.mipmap.emoji_1f36c, R.mipmap.emoji_1f36d,
            R.mipmap.emoji_1f36f, R.mipmap.emoji_1f34e,
            R.mipmap.emoji_1f34f, R.mipmap.emoji_1f34a,
            R.mipmap.emoji_1f34b, R.mipmap.emoji_1f352,
            R.mipmap.emoji_1f347, R.mipmap.emoji_1f349,
            R.mipmap.emoji_1f353, R.mipmap.emoji_1f351,
            R.mipmap.emoji_1f348, R.mipmap.emoji_1f34c,
            R.mipmap.emoji_1f350, R.mipmap.emoji_1f34d,
            R.mipmap.emoji_1f360, R.mipmap.emoji_1f346,
            R.mipmap.emoji_1f345, R.mipmap.emoji_1f33d,
            R.mipmap.emoji_1f3e0, R.mipmap.emoji_1f3e1,
            R.mipmap.emoji_1f3eb, R.mipmap.emoji_1f3e2,
            R.mipmap.emoji_1f3e3, R.mipmap.emoji_1f3e5,
            R.mipmap.emoji_1f3e6, R.mipmap.emoji_1f3ea,
            R.mipmap.emoji_1f3e9, R.mipmap.emoji_1f3e8,
            R.mipmap.emoji_1f492, R.mipmap.emoji_26ea,
            R.mipmap.emoji_1f3ec, R.mipmap.emoji_1f3e4,
            R.mipmap.emoji_1f307, R.mipmap.emoji_1f306,
            R.mipmap.emoji_1f3ef, R.mipmap.emoji_1f3f0,
            R.mipmap.emoji_26fa, R.mipmap.emoji_1f3ed,
            R.mipmap.emoji_1f5fc, R.mipmap.emoji_1f5fe,
            R.mipmap.emoji_1f5fb, R.mipmap.emoji_1f304,
            R.mipmap.emoji_1f305, R.mipmap.emoji_1f303,
            R.mipmap.emoji_1f5fd, R.mipmap.emoji_1f309,
            R.mipmap.emoji_1f3a0, R.mipmap.emoji_1f3a1,
            R.mipmap.emoji_26f2, R.mipmap.emoji_1f3a2,
            R.mipmap.emoji_1f6a2, R.mipmap.emoji_26f5,
            R.mipmap.emoji_1f6a4, R.mipmap.emoji_1f6a3,
            R.mipmap.emoji_2693, R.mipmap.emoji_1f680,
            R.mipmap.emoji_2708, R.mipmap.emoji_1f4ba,
            R.mipmap.emoji_1f681, R.mipmap.emoji_1f682,
            R.mipmap.emoji_1f68a, R.mipmap.emoji_1f689,
            R.mipmap.emoji_1f69e, R.mipmap.emoji_1f686,
            R.mipmap.emoji_1f684, R.mipmap.emoji_1f685,
            R.mipmap.emoji_1f688, R.mipmap.emoji_1f687,
            R.mipmap.emoji_1f69d, R.mipmap.emoji_1f68b,
            R.mipmap.emoji_1f683, R.mipmap.emoji_1f68e,
            R.mipmap.emoji_1f68c, R.mipmap.emoji_1f68d,
            R.mipmap.emoji_1f699, R.mipmap.emoji_1f698,
            R.mipmap.emoji_1f697, R.mipmap.emoji_1f695,
            R.mipmap.emoji_1f696, R.mipmap.emoji_1f69b,
            R.mipmap.emoji_1f69a, R.mipmap.emoji_1f6a8,
            R.mipmap.emoji_1f693, R.mipmap.emoji_1f694,
            R.mipmap.emoji_1f692, R.mipmap.emoji_1f691,
            R.mipmap.emoji_1f690, R.mipmap.emoji_1f6b2,
            R.mipmap.emoji_1f6a1, R.mipmap.emoji_1f69f,
            R.mipmap.emoji_1f6a0, R.mipmap.emoji_1f69c,
            R.mipmap.emoji_1f488, R.mipmap.emoji_1f68f,
            R.mipmap.emoji_1f3ab, R.mipmap.emoji_1f6a6,
            R.mipmap.emoji_1f6a5, R.mipmap.emoji_26a0,
            R.mipmap.emoji_1f6a7, R.mipmap.emoji_1f530,
            R.mipmap.emoji_26fd, R.mipmap.emoji_1f3ee,
            R.mipmap.emoji_1f3b0, R.mipmap.emoji_2668,
            R.mipmap.emoji_1f5ff, R.mipmap.emoji_1f3aa,
            R.mipmap.emoji_1f3ad, R.mipmap.emoji_1f4cd,
            R.mipmap.emoji_1f6a9,};

    /**
     * Only stores the context; nothing is decoded until the grid asks for a cell.
     */
    public FaceGridViewAdapter(Context cont) {

        this.context = cont;
    }

    /**
     * Keeps the cell's ImageView so a recycled cell can skip the findViewById lookup; each
     * inflated cell carries one holder in its tag.
     */
    class ViewHolder {
        ImageView iv_biaoqing;
    }

    @Override
    public int getCount() {
        // The grid asks getView only for positions from 0 up to faces.length - 1, so this count
        // bounds every index into faces and mEmotions.
        return faces.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id autoboxed to an Integer, not the bitmap or the key; a caller
        // that wants the key must read mEmotions at the same position.
        return faces[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to an image only while the table
        // keeps its order.
        return position;
    }

    /**
     * Builds or reuses a cell, then binds it. The key at this position selects a cache entry, and
     * the resource id at this position is what gets decoded on a miss.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder htiv;
        // A null convertView means the grid has no recycled cell to offer, so a new cell is
        // inflated and given a holder. Otherwise the holder is read back from the tag.
        if (null == convertView) {
            htiv = new ViewHolder();
            // With a null parent, the layout attributes on the item layout's root element are not
            // applied, so the cell's size comes from the grid and the child views.
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_emoji_activity_chat_emotion_item, null);
            convertView.setTag(htiv);// 把ViewHolder 存储在View里
            // The lookup runs once per inflated cell. Filling the holder after setTag still works
            // because the tag refers to the same holder object.
            htiv.iv_biaoqing = (ImageView) convertView.findViewById(R.id.iv_biaoqing_item);
        } else {
            // Assumes every recycled view came from this adapter and carries a ViewHolder tag; a
            // view of any other kind would fail this cast.
            htiv = (ViewHolder) convertView.getTag();
        }
        // The key comes from a separate collection held by the application, which must have an
        // entry for every position the table has, in the same order. If two positions yield the
        // same key, both cells show whichever bitmap was cached first under it.
        String key = GarfieldPieApplication.mEmotions.get(position);
        // Decodes only on a cache miss. On a hit the resource id passed here is ignored, so the
        // key alone decides which image appears. For example, position 0 pairs the key at
        // mEmotions index 0 with faces[0], and if that key is already cached, faces[0] is never
        // read.
        Bitmap bitmap = getBitmap(key, faces[position]);
        // A new BitmapDrawable wraps the shared bitmap on every bind. Cells showing the same key
        // therefore share one Bitmap object, and only the wrapper belongs to a single cell. The
        // ImageView's strong reference also keeps the bitmap from being cleared while it is shown.
        htiv.iv_biaoqing.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        // Returned whether it was new or reused, so the grid gets the same cell object back with
        // its new image.
        return convertView;

    }

    // Bitmaps are cached per emoji key and decoded again once the soft reference has been cleared
    private Bitmap getBitmap(String key, int icon) {

        // A null result means nothing has been cached under this key yet. A non-null reference may
        // still hold a cleared bitmap, so both cases are checked below.
        SoftReference<Bitmap> soft = GarfieldPieApplication.getInstance().mSendbarCache.get(key);

        // Filled on every path below, either from the cache or by decoding.
        Bitmap bitmap;

        if (soft == null) {
            // Decodes the resource with a requested size of 60 by 60 through ImageResizer. Both
            // miss paths use the same call and size, so an entry that was cleared comes back the
            // same as on its first load.
            bitmap = ImageResizer.decodeSampledBitmapFromResource(context.getResources(), icon, 60, 60);
            // The soft wrapper lets the garbage collector reclaim the bitmap under memory pressure
            // once nothing else holds it strongly, which is why every reader must handle a cleared
            // entry.
            soft = new SoftReference<>(bitmap);
            // Stores the reference under the key so that later binds, from this adapter or from
            // any other user of the shared cache, reuse this bitmap.
            GarfieldPieApplication.getInstance().mSendbarCache.put(key, soft);
        } else {
            // soft.get() returns null once the garbage collector has cleared the referent.
            bitmap = soft.get();
            // A cleared entry is replaced, not removed: a new reference to the re-decoded bitmap
            // overwrites the old one under the same key.
            if (bitmap == null) {
                bitmap = ImageResizer.decodeSampledBitmapFromResource(context.getResources(), icon, 60, 60);
                soft = new SoftReference<>(bitmap);
                GarfieldPieApplication.getInstance().mSendbarCache.put(key, soft);
            }
        }

        // The local variable is a strong reference, so the bitmap cannot be cleared between
        // fetching or decoding it and the caller wrapping it for display.
        return bitmap;

    }

}
