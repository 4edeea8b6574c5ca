/*
 * Tests EnvironmentConfigManager on three jobs: choosing the current config from the env_prefs
 * preferences, loading the built-in production and QA configs with their inherited values, and
 * writing editable configs to XML and reading them back. The manager caches its choice in a static
 * field. So setUp clears it before each test, and tests clear it again before each new choice.
 */
package com.dalmenia.betdroid_lib.environments.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnvConfigManagerTest {

    /**
     * Two optional GeoIpOverride items, used as probes for values and their enabled flags.
     */
    private static final ConfigTemplates.StringItemOptional COUNTRY = EnvironmentConfigTemplate.TAGS.GeoIpOverride.countryId;
    private static final ConfigTemplates.StringItemOptional STATE = EnvironmentConfigTemplate.TAGS.GeoIpOverride.stateId;

    private Context context;
    private SharedPreferences envPrefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The tests write the keys mockEnvSettings, currentEnvName and enabled.<group>.<item>
        // here, and the manager writes envName back.
        envPrefs = context.getSharedPreferences("env_prefs", Context.MODE_PRIVATE);
        forgetCurrent();
    }

    // The application's start already chose a config; forget it so the test chooses again.
    private static void forgetCurrent() throws Exception {
        Field cached = EnvironmentConfigManager.class.getDeclaredField("mConfigData");
        cached.setAccessible(true);
        // The field is static, so the target object is null.
        cached.set(null, null);
    }

    @Test
    public void currentConfigIsTheStoredOneWithItsItemFlagsFromPreferences() {
        // commit writes synchronously, so the values are in place before the manager reads them.
        envPrefs.edit().putBoolean("mockEnvSettings", true).putString("currentEnvName", "qa4")
                .putBoolean("enabled.GeoIpOverride.stateId", true).commit();

        EnvironmentConfigData config = EnvironmentConfigManager.getCurrentEnvironmentConfig(context);

        assertEquals("qa4", config.getName());
        assertTrue(config.isValueEnabled(COUNTRY));
        // COUNTRY's flag is on from the config itself, while STATE's comes from the preference.
        assertTrue(config.isValueEnabled(STATE));
        assertEquals("qa4", envPrefs.getString("envName", null));
    }

    @Test
    public void currentConfigFallsBackToProductionAndStaysCached() throws Exception {
        // Mock settings off: the stored name is ignored.
        envPrefs.edit().putString("currentEnvName", "qa2").commit();
        // mockEnvSettings is unset here.
        assertEquals("Prod", EnvironmentConfigManager.getCurrentEnvironmentConfig(context).getName());
        assertEquals("Prod", envPrefs.getString("envName", null));

        // On, with no name or an unknown one.
        for (String name : Arrays.asList(null, "qa9")) {
            forgetCurrent();
            // putString with null removes the key, which covers the case with no name.
            envPrefs.edit().putBoolean("mockEnvSettings", true).putString("currentEnvName", name).commit();
            assertEquals("Prod", EnvironmentConfigManager.getCurrentEnvironmentConfig(context).getName());
        }

        // A preference turns a flag the config has on off; a cached choice ignores later changes.
        forgetCurrent();
        // mockEnvSettings is still true from the loop, so qa2 is chosen this time.
        envPrefs.edit().putString("currentEnvName", "qa2").putBoolean("enabled.GeoIpOverride.countryId", false).commit();
        EnvironmentConfigData qa2 = EnvironmentConfigManager.getCurrentEnvironmentConfig(context);
        assertFalse(qa2.isValueEnabled(COUNTRY));
        envPrefs.edit().putString("currentEnvName", "qa4").commit();
        // The same object comes back even though the stored name changed, because the cache was
        // not cleared.
        assertSame(qa2, EnvironmentConfigManager.getCurrentEnvironmentConfig(context));
    }

    @Test
    public void loadsProductionThenQaConfigsWithInheritedValues() {
        List<EnvironmentConfigData> all = EnvironmentConfigManager.loadAllConfigs(context);

        List<String> names = new ArrayList<String>();
        // Each entry reads name, then the +prod, +edit and +geo flags, then country/state. So
        // "Prod+prod:GR/null" is a production config, not editable, with the country flag off,
        // country GR and no state.
        for (EnvironmentConfigData d : all)
            names.add(d.getName() + (d.isProduction() ? "+prod" : "") + (d.isEditable() ? "+edit" : "")
                    + (d.isValueEnabled(COUNTRY) ? "+geo" : "") + ":" + d.getValue(COUNTRY) + "/" + d.getValue(STATE));
        // Own value, then the parent's, then the common QA values, then the built-in defaults.
        assertEquals(Arrays.asList("Prod+prod:GR/null", "Staging+geo:GR/NV", "qa2+geo:CY/NJ", "qa4+geo:MT/NJ"), names);
        assertEquals("Prod", EnvironmentConfigManager.getProdEnvironmentConfig(context).getName());
    }

    @Test
    public void savesEditableConfigsEscapedAndReadsThemBack() {
        assertTrue(EnvironmentConfigManager.loadCustomConfigs(context).isEmpty());

        // A config built from the template, made editable, with a name and a value that both need
        // XML escaping.
        EnvironmentConfigData custom = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);
        custom.setName("mine <qa> & co");
        custom.setValue(STATE, "A&B");
        custom.setEditable(true);
        // The list mixes the non-editable Prod config with the custom one, and the saved XML
        // leaves Prod out.
        List<EnvironmentConfigData> configs = EnvironmentConfigManager.loadProdConfigs(context);
        configs.add(custom);

        String xml = EnvironmentConfigManager.saveCustomConfig(context, configs);

        // The XML doubles as the assertion message, so a failure prints it.
        assertTrue(xml, xml.contains("<name>mine &lt;qa&gt; &amp; co</name>") && !xml.contains("Prod"));
        List<EnvironmentConfigData> read = EnvironmentConfigManager.loadCustomConfigs(context);
        assertEquals(1, read.size());
        EnvironmentConfigData back = read.get(0);
        assertEquals("mine <qa> & co", back.getName());
        assertEquals("A&B", back.getValue(STATE));
        // An item that was never set reads null after the round trip, yet its flag reads enabled.
        assertNull(back.getValue(COUNTRY));
        assertTrue(back.isEditable() && !back.isProduction() && back.isValueEnabled(COUNTRY));

        // Saving also leaves exactly one file in a check_env_custom folder under the app's
        // external Downloads directory.
        File copies = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "environment_custom.xml/check_env_custom");
        assertEquals(1, copies.list().length);
    }
}
