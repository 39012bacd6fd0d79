/*
 * Checks that EncryptingService.decrypt undoes encrypt for a password with digits and a space, and
 * that the encrypted form differs from the plain text.
 */
package com.lanronia.sqlfocus.alerts.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lanronia.sqlfocus.alerts.core.InEquinox;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEquinox.class)
public class EncryptingServiceTest
{
	@Test
	public void decryptsWhatItEncrypts()
	{
		final String password = "s3cret password"; //$NON-NLS-1$
		final String encrypted = EncryptingService.encrypt(password);
		assertNotEquals(password, encrypted);
		assertEquals(password, EncryptingService.decrypt(encrypted));
	}
}
