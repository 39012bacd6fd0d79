package com.lanronia.sqlfocus.alerts.core.util;

import org.apache.commons.codec.binary.Base64;

/**
 * Service class for encrypting/decrypting strings
 */
public final class EncryptingService {

	private static final String SEC = "SECRET_PLACEHOLDER"; //$NON-NLS-1$

	private EncryptingService() {
	}

	/**
	 * Decrypts the given string using a key
	 * 
	 * @param password
	 *            string to decrypt
	 * @return decrypted string
	 */
	public static String decrypt(String password) {
		// A new box is built per call so every rotor starts at index zero. Encrypt and decrypt
		// only round-trip when both start the key stream from the same position.
		CryptoBlackBox blackBox =
			new CryptoBlackBox(SEC,
					CryptoBlackBox.DIRECTION_DECRYPT,
					CryptoBlackBox.MODE_ELECTRONIC_CODEBOOK
					);

		// This mirrors encrypt in reverse order, Base64 first and then the byte transform. Both
		// sides use the platform default charset, so a value only round-trips under the same
		// charset.
		byte[] buf = Base64.decodeBase64(password.getBytes());

		blackBox.transformBuf(buf, buf.length);
		return new String(buf);
	}

	/**
	 * Encrypts the given string using a key
	 * 
	 * @param password
	 *            string to encrypt
	 * @return encrypted string
	 */
	public static String encrypt(String password) {
		CryptoBlackBox blackBox =
			new CryptoBlackBox(SEC,
					CryptoBlackBox.DIRECTION_ENCRYPT,
					CryptoBlackBox.MODE_ELECTRONIC_CODEBOOK
					);
		byte[] buf = password.getBytes();

		blackBox.transformBuf(buf, buf.length);
		return new String(Base64.encodeBase64(buf));
	}

	/**
	 * Inner class delegated to responsible for encrypting a string.
	 */
	private static class CryptoBlackBox {

		public static final int DIRECTION_ENCRYPT = 0;
		public static final int DIRECTION_DECRYPT = 1;
		public static final int MODE_ELECTRONIC_CODEBOOK = 0;
		public static final int MODE_OUTPUT_FEEDBACK = 1;

		private static final int KEYSIZE = 72;
		private static final int NROTORS = 3;

		private CryptoRotor[] rotors;
		private int direction;
		private int mode;
		private byte decryptFeedback;	// OFB
		private byte encryptFeedback;	// OFB
		/**
		 * Create a CryptoBlackBox object for block encryption or decryption.
		 * 
		 * @param secret string to use as encryption or decryption password.
		 * @param direction DIRECTION_ENCRYPT or DIRECTION_DECRYPT
		 * @param mode Encryption mode: MODE_ELECTRONIC_CODEBOOK or
		 * MODE_OUTPUT_FEEDBACK.
		 */

		public CryptoBlackBox(String secret, int direction, int mode) {
			this.direction = direction;
			this.mode = mode;

			rotors = new CryptoRotor[NROTORS];
			for (int i = 0; i < rotors.length; i++)
				rotors[i] = new CryptoRotor();

			byte[] pswd = secret.getBytes();
			if (pswd != null && pswd[0] != 0)
			{
				setPassword(new String(pswd));
			}

		}
		/**
		 * hashes the passed string into the rotor keys
		 * 
		 * @param buf is the password string
		 * @return true if all rotors were loaded
		 */
		public boolean setPassword(String buf) {
			byte[] hash = new byte[KEYSIZE],
			password = buf.getBytes();
			hashString(password, hash);

			//	Calculate number of bytes to use for each rotor
			int extras = 0;
			for (int n = 1; n < rotors.length; n++)
				extras += n;
			// With three rotors, extras is 0+1+2 = 3, so szRotor is (72 - 3) / 3 = 23. The rotors
			// then take 23, 24 and 25 bytes, which is exactly the 72 hash bytes.
			int szRotor = (KEYSIZE - extras) / rotors.length;
			if (szRotor == 0) {
				return false;
			}

			boolean bRotorLoadSuccessful = true;
			for (int i = 0, nBufferPos = 0; i < rotors.length; i++) {

				bRotorLoadSuccessful &= rotors[i].load(hash,
						nBufferPos, szRotor);
				nBufferPos += szRotor;
				// The rotor lengths 23, 24 and 25 are pairwise coprime, so the combined key stream
				// repeats only every 13800 bytes.
				szRotor++; // vary the buffer size
			}

			return bRotorLoadSuccessful;
		}

		/**
		 * Performs in-place transformation (encrypt or decrypt) of a buffer.
		 * 
		 * @param buf is the array to encrypt or decrypt
		 * @param length is the number of elements to transform.
		 */
		public void transformBuf(byte[] buf, int length) {
			if (direction == DIRECTION_ENCRYPT)
				for (int n = 0; n < length; n++)
					encrypt(buf, n);
			else
				for (int n = 0; n < length; n++)
					decrypt(buf, n);
		}

		/**
		 * Encrypts a byte in an array.
		 * 
		 * @param buf is the array containing the byte to encrypt.
		 * @param index is the index of the element to encrypt.
		 */
		protected void encrypt(byte[] buf, int index) {
			byte key = nextKey();
			// XOR with the same key byte is its own inverse, so decrypt undoes this step when its
			// rotors are at the same position.
			byte retval = (byte) (buf[index] ^ encryptFeedback ^ key);
			if (mode == MODE_OUTPUT_FEEDBACK)
				encryptFeedback = retval;
			buf[index] = retval;
		}

		/**
		 * Decrypts a byte in an array.
		 * 
		 * @param buf is the array containing the byte to decrypt.
		 * @param index is the index of the element to decrypt.
		 */
		protected void decrypt(byte[] buf, int index) {
			byte key = nextKey();
			byte retval = (byte) (buf[index] ^ decryptFeedback ^ key);
			if (mode == MODE_OUTPUT_FEEDBACK)
				decryptFeedback = buf[index];
			buf[index] = retval;
		}

		/**
		 * Reads the next key by incrementing the rotor buffers.
		 * 
		 * @return The next stream cipher key.
		 */
		private byte nextKey() {
			byte c = 0;
			for (int i = 0; i < rotors.length; i++)
				c ^= rotors[i].incr();
			return c;
		}

		/**
		 * Hashes a password into an array.
		 * 
		 * @param from is the password bytes to hash into the array.
		 * @param to is an array for the hashed data.
		 */
		private void hashString(byte[] from, byte[] to) {
			for (int i = 0, p = 0; i < to.length; i++) {
				// Password bytes are signed and Java % keeps the sign, so p ranges over -255..255
				// rather than only 0..255.
				p = (p + 17 * (from[i % from.length] + i)) % 256;
				to[i] = (byte) (from[i % from.length] * p + from[(i + 1)
				                                                 % from.length]);
			}
		}

	}

	/**
	 * Inner class delegated to responsible for helping encrypt the incoming string
	 */
	private static class CryptoRotor {

		private byte[] buffer;
		private int index;


		public CryptoRotor() {

		}
		/**
		 * loads a rotor buffer with sequential bytes of passed array
		 * 
		 * @param bufferToLoad is a byte array to copy into the rotor buffer.
		 * @param startPos is the starting position in the byte buffer to read
		 * from.
		 * @param length is the number of bytes to read from the buffer.
		 * @return always true.
		 */
		public boolean load(byte[] bufferToLoad, int startPos, int length) {
			this.buffer = new byte[length];
			for (int i = 0; i < length; i++)
				this.buffer[i] = bufferToLoad[startPos++];
			return true;
		}

		/**
		 * Retrieves next stream cipher key and incrementing the rotor index.
		 * 
		 * @return The next stream cipher key.
		 */
		public byte incr() {
			byte retval = buffer[index++];
			// Wrapping to zero lets each rotor cycle through its buffer indefinitely.
			if (index == buffer.length)
				index = 0;
			return retval;
		}
	}
}
