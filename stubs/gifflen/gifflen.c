/*
 * Stands in for the native "gifflen" library that com.torbevia.charting.Giffle loads.
 * Writes a GIF89a file: Init opens it, AddFrame adds one frame (ARGB pixels, palette of at most
 * nbcpal colours, the delay in hundredths of a second), Close writes the trailer. qual is not used.
 * Palette: the exact colours when they fit, else the low bits of each channel are dropped until they do.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *out;
static int width, height, maxColours, delay;
static unsigned char *indices;

/* LZW bit writer: codes packed from the low bit up, in data blocks of at most 255 bytes */
static unsigned char block[256];
static int blockLen, bitCount;
static unsigned long bits;

static void put16(int v)
{
	fputc(v & 0xff, out);
	fputc((v >> 8) & 0xff, out);
}

static void emit(int code, int size)
{
	bits |= (unsigned long) code << bitCount;
	for (bitCount += size; bitCount >= 8; bitCount -= 8, bits >>= 8)
	{
		block[blockLen++] = bits & 0xff;
		if (blockLen == 255)
		{
			fputc(255, out);
			fwrite(block, 1, 255, out);
			blockLen = 0;
		}
	}
}

static void lzw(int minSize, int n)
{
	static int keys[5003];
	static short codes[5003];
	int clear = 1 << minSize, next = clear + 2, size = minSize + 1, prefix = indices[0], i;
	memset(keys, -1, sizeof keys);
	blockLen = bitCount = 0;
	bits = 0;
	emit(clear, size);
	for (i = 1; i < n; i++)
	{
		int key = (prefix << 8) | indices[i], h = key % 5003;
		while (keys[h] >= 0 && keys[h] != key)
			h = (h + 1) % 5003;
		if (keys[h] == key)
		{
			prefix = codes[h];
			continue;
		}
		emit(prefix, size);
		keys[h] = key;
		codes[h] = next++;
		if (next > (1 << size))
			size++;
		if (next == 4096)
		{
			/* table full: start again at the first code size */
			emit(clear, size);
			memset(keys, -1, sizeof keys);
			next = clear + 2;
			size = minSize + 1;
		}
		prefix = indices[i];
	}
	emit(prefix, size);
	/* the reader adds one more entry on reading that code, and may widen before the end code */
	if (next == (1 << size))
		size++;
	emit(clear + 1, size);
	if (bitCount > 0)
		emit(0, 8 - bitCount);
	if (blockLen > 0)
	{
		fputc(blockLen, out);
		fwrite(block, 1, blockLen, out);
	}
	fputc(0, out);
}

JNIEXPORT jint JNICALL Java_com_torbevia_charting_Giffle_Init(JNIEnv *env, jobject self, jstring path, jint rx, jint ry, jint nbcpal, jint qual, jint delai)
{
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	out = fopen(name, "wb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (out == NULL)
		return -1;
	width = rx;
	height = ry;
	maxColours = nbcpal < 1 ? 1 : nbcpal > 256 ? 256 : nbcpal;
	delay = delai;
	indices = realloc(indices, (size_t) rx * ry);
	fwrite("GIF89a", 1, 6, out);
	put16(width);
	put16(height);
	fputc(0, out); /* no global colour table: each frame has its own */
	fputc(0, out);
	fputc(0, out);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_torbevia_charting_Giffle_AddFrame(JNIEnv *env, jobject self, jintArray img)
{
	static int keys[1024], slots[1024];
	int palette[256], n = 0, count = width * height, shift, i, depth = 1;
	jint *px;
	if ((*env)->GetArrayLength(env, img) < count)
		return -1;
	px = (*env)->GetIntArrayElements(env, img, NULL);
	for (shift = 0; shift <= 8; shift++)
	{
		int mask = (0xff >> shift << shift) * 0x10101;
		memset(keys, -1, sizeof keys);
		for (n = 0, i = 0; i < count; i++)
		{
			int key = px[i] & mask, h = (key ^ key >> 11) & 1023;
			while (keys[h] >= 0 && keys[h] != key)
				h = (h + 1) & 1023;
			if (keys[h] < 0)
			{
				if (n == maxColours)
					break;
				keys[h] = key;
				/* a colour stands for its bucket's middle */
				palette[n] = key | (1 << shift >> 1) * 0x10101;
				slots[h] = n++;
			}
			indices[i] = slots[h];
		}
		if (i == count)
			break;
	}
	(*env)->ReleaseIntArrayElements(env, img, px, JNI_ABORT);
	while ((1 << depth) < n)
		depth++;
	/* graphic control extension: the delay */
	fwrite("\x21\xf9\x04\x00", 1, 4, out);
	put16(delay);
	fwrite("\x00\x00", 1, 2, out);
	/* image descriptor with a local colour table of 2^depth entries */
	fputc(0x2c, out);
	put16(0);
	put16(0);
	put16(width);
	put16(height);
	fputc(0x80 | (depth - 1), out);
	for (i = 0; i < (1 << depth); i++)
	{
		int c = i < n ? palette[i] : 0;
		fputc(c >> 16 & 0xff, out);
		fputc(c >> 8 & 0xff, out);
		fputc(c & 0xff, out);
	}
	fputc(depth < 2 ? 2 : depth, out);
	lzw(depth < 2 ? 2 : depth, count);
	return 0;
}

JNIEXPORT void JNICALL Java_com_torbevia_charting_Giffle_Close(JNIEnv *env, jobject self)
{
	fputc(0x3b, out);
	fclose(out);
	out = NULL;
}
