package net.minecraft.network;

// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: a small growable big-endian byte buffer with read and write positions.

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf {
	private byte[] data = new byte[64];
	private int writerIndex, readerIndex;

	public int readableBytes() { return writerIndex - readerIndex; }

	public FriendlyByteBuf writeByte(int b) {
		if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
		data[writerIndex++] = (byte) b;
		return this;
	}

	public byte readByte() {
		if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("No byte left to read");
		return data[readerIndex++];
	}

	public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

	public boolean readBoolean() { return readByte() != 0; }

	public FriendlyByteBuf writeInt(int v) {
		for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s);
		return this;
	}

	public int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF;
		return v;
	}

	public FriendlyByteBuf writeLong(long v) {
		for (int s = 56; s >= 0; s -= 8) writeByte((int) (v >>> s));
		return this;
	}

	public long readLong() {
		long v = 0;
		for (int i = 0; i < 8; i++) v = v << 8 | readByte() & 0xFF;
		return v;
	}

	public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

	public float readFloat() { return Float.intBitsToFloat(readInt()); }

	public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }

	public double readDouble() { return Double.longBitsToDouble(readLong()); }

	public FriendlyByteBuf writeVarInt(int v) {
		while ((v & ~0x7F) != 0) {
			writeByte(v & 0x7F | 0x80);
			v >>>= 7;
		}
		return writeByte(v);
	}

	public int readVarInt() {
		int v = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte b = readByte();
			v |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return v;
		}
	}

	/**
	 * Too long a string throws IllegalArgumentException here, where the game throws Netty's
	 * EncoderException; readUtf likewise throws IllegalStateException where the game throws
	 * DecoderException.
	 */
	public FriendlyByteBuf writeUtf(String s, int maxLength) {
		if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		for (byte b : bytes) writeByte(b);
		return this;
	}

	public String readUtf(int maxLength) {
		int n = readVarInt();
		if (n < 0 || n > maxLength * 3 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
		String s = new String(data, readerIndex, n, StandardCharsets.UTF_8);
		readerIndex += n;
		if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
		return s;
	}

	public FriendlyByteBuf writeUUID(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }

	public UUID readUUID() { return new UUID(readLong(), readLong()); }

	/**
	 * Writes the namespace and the path as two separate strings; the game writes one
	 * "namespace:path" string, so bytes from this buffer don't match the game's wire format.
	 */
	public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.getNamespace(), 32767).writeUtf(id.getPath(), 32767); }

	public ResourceLocation readResourceLocation() { return ResourceLocation.fromNamespaceAndPath(readUtf(32767), readUtf(32767)); }
}
