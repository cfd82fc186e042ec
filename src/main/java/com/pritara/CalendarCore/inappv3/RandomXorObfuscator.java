package com.pritara.CalendarCore.inappv3;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

/**
 * The encoding of stored purchase records, tied to the device id: a record is a random salt,
 * then "deviceId:productId" XORed with a key stream seeded by the salt and the device id, in
 * Base64.
 */
public class RandomXorObfuscator {

	private Context mContext;

	public RandomXorObfuscator(Context context) {
		mContext = context;
	}

	/** The device id, or null when the device has none. */
	public String getID() {
		return Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** Encodes productId as a purchase record of this device. */
	public String obfuscate(String productId) {
		String id = getID();
		long salt = new SecureRandom().nextLong();
		byte[] record = xor((id + ":" + productId).getBytes(StandardCharsets.UTF_8), salt ^ id.hashCode());
		return Base64.encodeToString(ByteBuffer.allocate(8 + record.length).putLong(salt).put(record).array(),
				Base64.NO_WRAP);
	}

	/** The product id of a record that obfuscate wrote on this device; null for any other. */
	public String reverse(String encoded) {
		String id = getID();
		try {
			ByteBuffer in = ByteBuffer.wrap(Base64.decode(encoded, Base64.NO_WRAP));
			long salt = in.getLong();
			byte[] record = new byte[in.remaining()];
			in.get(record);
			String text = new String(xor(record, salt ^ id.hashCode()), StandardCharsets.UTF_8);
			return text.startsWith(id + ":") ? text.substring(id.length() + 1) : null;
		} catch (IllegalArgumentException | BufferUnderflowException e) {
			return null;
		}
	}

	private static byte[] xor(byte[] data, long seed) {
		Random key = new Random(seed);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= key.nextInt(256);
		}
		return data;
	}
}
