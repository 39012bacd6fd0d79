/*
 * Boots one OSGi framework found through ServiceLoader, installs every bundle on the Surefire test
 * class path, and hands JUnit the test class as loaded by the alerts core bundle. Because the test
 * class comes from that bundle, its references to plug-in classes resolve inside the framework,
 * where the started bundles' activators have run. Only the found bundle is cached in a static
 * field, so later test classes reuse the same running framework.
 */
package com.lanronia.sqlfocus.alerts.core;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs a test class inside Equinox, loaded through the plug-in with the tests joined to it as a fragment
 */
public class InEquinox extends BlockJUnit4ClassRunner
{
	private static final String PLUGIN = "com.lanronia.sqlfocus.alerts.core"; //$NON-NLS-1$
	private static Bundle plugin;

	public InEquinox(final Class<?> testClass) throws Exception
	{
		// The class JUnit passed in is only used for its name; the one actually run comes from the
		// plug-in bundle's class loader.
		super(plugin().loadClass(testClass.getName()));
	}

	/**
	 * Synchronized so test classes built on parallel threads start just one framework; returns
	 * null if no bundle has the PLUGIN symbolic name, and the constructor then throws.
	 */
	private static synchronized Bundle plugin() throws Exception
	{
		if (plugin != null) return plugin;
		// A fresh temporary area keeps framework storage and the instance workspace from earlier
		// runs out of this one.
		final File area = Files.createTempDirectory("equinox").toFile(); //$NON-NLS-1$
		final Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(area, "configuration").getPath()); //$NON-NLS-1$
		config.put("osgi.instance.area", new File(area, "workspace").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		config.put("osgi.parentClassloader", "app"); //$NON-NLS-1$ //$NON-NLS-2$
		// Boot delegation lets bundles see the same JUnit and Hamcrest classes as the runner, so
		// annotations and assertion errors match across class loaders.
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.junit,org.junit.*,org.hamcrest"); //$NON-NLS-1$
		// The system bundle exports these StAX packages so bundles importing them at these
		// versions can resolve.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "javax.xml.stream;version=1.0,javax.xml.stream.events;version=1.0,javax.xml.stream.util;version=1.0"); //$NON-NLS-1$
		// Takes the first FrameworkFactory on the class path and throws NoSuchElementException if
		// there is none.
		final Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		final BundleContext context = framework.getBundleContext();
		final List<Bundle> bundles = new ArrayList<Bundle>();
		// Needs the property Maven Surefire sets; each entry with a bundle manifest becomes a
		// bundle.
		for (final String entry : System.getProperty("surefire.test.class.path").split(File.pathSeparator)) //$NON-NLS-1$
		{
			final File file = new File(entry);
			final String name = symbolicName(file);
			// The framework bundle itself is already running as the framework, so it is not
			// installed again.
			if (name != null && !name.equals("org.eclipse.osgi")) //$NON-NLS-1$
			{
				// A reference: location installs the jar or folder in place without copying it
				// into framework storage.
				bundles.add(context.installBundle("reference:" + file.toURI())); //$NON-NLS-1$
			}
		}
		// Starting only after all are installed lets each bundle resolve against the others
		// whatever their class path order.
		for (final Bundle bundle : bundles)
		{
			// Fragments cannot be started; they attach to their host, which is how the test
			// classes reach the plug-in.
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) bundle.start();
			if (PLUGIN.equals(bundle.getSymbolicName())) plugin = bundle;
		}
		return plugin;
	}

	private static String symbolicName(final File file) throws Exception
	{
		Manifest manifest = null;
		if (file.isDirectory())
		{
			final File manifestFile = new File(file, "META-INF/MANIFEST.MF"); //$NON-NLS-1$
			if (manifestFile.exists())
			{
				try (InputStream in = Files.newInputStream(manifestFile.toPath()))
				{
					manifest = new Manifest(in);
				}
			}
		}
		else if (file.exists())
		{
			try (JarFile jar = new JarFile(file))
			{
				manifest = jar.getManifest();
			}
		}
		final String name = manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
		// Drops directives after the first ';', e.g. "x.y;singleton:=true" gives "x.y".
		return name == null ? null : name.split(";")[0].trim(); //$NON-NLS-1$
	}
}
