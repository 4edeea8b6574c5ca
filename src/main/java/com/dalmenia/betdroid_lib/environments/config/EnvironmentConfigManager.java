/*
 * Builds environment configurations from bundled production and QA XML resources and from a
 * user-editable custom file, then picks the one the app runs against. getCurrentEnvironmentConfig
 * chooses either production or the environment named in preferences, caches the result in a static
 * field, records its name and applies stored enable flags to optional items. Each loader parses
 * its source and registers the configs by name in the shared configsMap so that extendsConfig
 * references can be resolved. It then layers parent and default values onto each entry.
 * saveCustomConfig serialises the editable configs to XML for loadCustomConfigs, and also exports
 * a timestamped copy.
 */
package com.dalmenia.betdroid_lib.environments.config;

import android.content.Context;
import android.os.Environment;

import asynctask.AppLogger;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.environments.EnvDetails;
import com.dalmenia.betdroid_lib.environments.EnvPrefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EnvironmentConfigManager {

    private static final String CUSTOM = "environment_custom.xml";

    /**
     * Cache for the selected environment; once it is set, later calls return it without reading
     * preferences again.
     */
    private static EnvironmentConfigData mConfigData;
    private static EnvironmentConfigData mProdConfigData;
    /**
     * Name-to-config registry shared by every loader call; an entry stays until a later config
     * with the same name replaces it.
     */
    private static HashMap<String, EnvironmentConfigData> configsMap = new HashMap<String, EnvironmentConfigData>();

    public static EnvironmentConfigData getCurrentEnvironmentConfig(Context context) {
        if (mConfigData != null)
            return mConfigData;
        // Reached only on the first call, or after an earlier attempt failed before assignment.
        AppLogger.e("way01", "EnvironmentConfigManager.getConfigs mConfigData=" + mConfigData);

        try {
            // The preference flag decides the source: unset uses the first production config, set
            // uses the environment stored by name.
            if (!EnvPrefs.getMockEnvSettingsIcon(context)) {
                mConfigData = loadProdConfigs(context).get(0);
            } else {
                mConfigData = getEnvironmentConfig(context);
            }
        } catch (Exception e) {
            // Any failure while reading preferences or loading falls back to the first production
            // config; if that load also fails, its RuntimeException reaches the caller.
            e.printStackTrace();
            mConfigData = loadProdConfigs(context).get(0);
        }

        String res = mConfigData.getName();
        AppLogger.e("way01", "EnvironmentConfigManager.getConfigs res " + res);
        if (res != null) {
            EnvDetails.setEnvName(context, res);
        }

        // A stored preference overrides each optional item's enabled flag, with the config's own
        // flag as the default when nothing is stored.
        for (ConfigTemplates.StringItemOptional optionalItem : mConfigData.tags.stringItemsOptional) {
            boolean defaultEnable = mConfigData.isValueEnabled(optionalItem);
            mConfigData.setValueEnabled(optionalItem, EnvPrefs.isConfigItemEnabled(context, optionalItem, defaultEnable));
        }

        return mConfigData;
    }

    private static EnvironmentConfigData getEnvironmentConfig(Context context) {
        String currentEnvName = EnvPrefs.getCurrentEnvName(context);
        if (currentEnvName == null)
            return loadProdConfigs(context).get(0);

        // Production configs come first in this list, so the fallback at index 0 is the first
        // production config. For example, a stored name "QA9" that matches nothing returns that
        // entry.
        List<EnvironmentConfigData> lst = loadAllConfigs(context);
        EnvironmentConfigData res = lst.get(0);
        for (EnvironmentConfigData data : lst) {
            AppLogger.e("way01", "EnvironmentConfigManager.getConfigs " + data.getName());
            if (currentEnvName.equals(data.getName()))
                return data;
        }

        return res;
    }

    public static EnvironmentConfigData getProdEnvironmentConfig(Context context) {
        if (mProdConfigData != null)
            return mProdConfigData;
        mProdConfigData = loadProdConfigs(context).get(0);
        return mProdConfigData;
    }

    /**
     * Returns the production list itself with the QA configs appended.
     */
    public static List<EnvironmentConfigData> loadAllConfigs(Context context) {
        List<EnvironmentConfigData> prodConfigs = loadProdConfigs(context);
        List<EnvironmentConfigData> testConfigs = loadQaConfigs(context);

        prodConfigs.addAll(testConfigs);
        return prodConfigs;
    }

    public static List<EnvironmentConfigData> loadCustomConfigs(Context context) {
        EnvironmentConfigsXmlParser p = new EnvironmentConfigsXmlParser();

        try {
            // A missing file raises FileNotFoundException, an IOException, so the method returns
            // an empty list instead of failing.
            List<EnvironmentConfigData> res = p.parse(context.openFileInput(CUSTOM));
            for (EnvironmentConfigData d : res) {
                d.setEditable(true);
                d.setProduction(false);
                // Custom configs get the same country override enablement as QA configs.
                onLoadQaConfigs(d);
                AppLogger.e("way01", "EnvironmentConfigManager.loadCustomConfigs " + d.getName()  + " " + d);
            }

            return res;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<EnvironmentConfigData>();
    }

    public static List<EnvironmentConfigData> loadProdConfigs(Context context) {
        EnvironmentConfigsXmlParser p = new EnvironmentConfigsXmlParser();

        try {
            List<EnvironmentConfigData> res = p.parse(context, R.xml.envs_prod);
            // Registers the configs by name before resolving parents, so a config can extend
            // another config in the same file.
            putValuesFromParentConfig(res);

            for (EnvironmentConfigData d : res) {
                d.setEditable(false);
                d.setProduction(true);
                d.putValuesFromParentConfig(EnvironmentConfigDefaultsProd.configData);
            }

            return res;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Unlike the QA and custom loaders, a parse failure here is fatal, because callers index
        // the result with get(0).
        throw new RuntimeException("Error");
    }

    public static List<EnvironmentConfigData> loadQaConfigs(Context context) {
        EnvironmentConfigsXmlParser p = new EnvironmentConfigsXmlParser();

        try {
            List<EnvironmentConfigData> envQa = new ArrayList<EnvironmentConfigData>();
            // Staging has no XML entry of its own; it starts from the template tags and extends
            // "Prod". That name resolves only if configsMap already holds a config called "Prod"
            // from an earlier production load.
            EnvironmentConfigData configStaging = new EnvironmentConfigData(EnvironmentConfigTemplate.TAGS);
            configStaging.setName("Staging");
            configStaging.setExtendsConfig("Prod");
            envQa.add(configStaging);

            List<EnvironmentConfigData> result = p.parse(context, R.xml.envs_qa);
            envQa.addAll(result);
            putValuesFromParentConfig(envQa);


            // Only the first entry of the common-values resource is used.
            EnvironmentConfigData commonValues = p.parse(context, R.xml.envs_qa_common_values).get(0);
            EnvironmentConfigData defaultValues = EnvironmentConfigDefaultsTest.configData;

            // Values are layered in call order: the parent from extendsConfig first, then the QA
            // common values, then the test defaults.
            for (EnvironmentConfigData configData : envQa) {
                configData.setEditable(false);
                configData.setProduction(false);
                configData.putValuesFromParentConfig(commonValues);
                configData.putValuesFromParentConfig(defaultValues);
                onLoadQaConfigs(configData);
            }

            return envQa;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<EnvironmentConfigData>();
    }

    private static void onLoadQaConfigs(EnvironmentConfigData res) {
        res.setValueEnabled(res.tags.GeoIpOverride.countryId, true);
    }

    private static void putValuesFromParentConfig(List<EnvironmentConfigData> envQa) {
        for (EnvironmentConfigData d : envQa) {
            configsMap.put(d.getName(), d);
        }

        for (EnvironmentConfigData d : envQa) {
            // Both loops are needed: the first registers every name so that the second can resolve
            // a parent declared later in the same list.
            String extendsConfig = d.getExtendsConfig();
            if (extendsConfig != null)
                d.putValuesFromParentConfig(configsMap.get(extendsConfig));
        }
    }

    // Escapes characters that would otherwise break the generated XML.
    private static String escapeXml(Object value) {
        // This covers element text only, since quotes are left as they are. For example, "a<b&c"
        // becomes "a&lt;b&amp;c", and a null becomes "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Only editable configs are written. Each becomes an EnvConfig element holding its name and
     * one element per group, and each group lists its items that have a non-null value. For
     * example, a config "Dev" with host "x&y" in a group "Urls" yields
     * <EnvConfig><name>Dev</name><Urls><host>x&amp;y</host></Urls></EnvConfig> (with tabs and
     * newlines).
     */
    public static String saveCustomConfig(Context context, List<EnvironmentConfigData> configs) {
        String sb = "<EnvConfigs>" + "\n";

        for (EnvironmentConfigData c : configs) {
            if (!c.isEditable())
                continue;

            sb += "\t";
            sb += "<EnvConfig>";
            sb += "\n";

            sb += "\t\t";
            sb += "<name>";
            sb += escapeXml(c.getName());
            sb += "</name>";
            sb += "\n";
            for (ConfigTemplates.ItemsGroup subTags : c.tags.getGroups()) {
                String subSb = "";
                for (ConfigTemplates.AbstractItem tag : subTags.getItems()) {
                    if (c.getValue(tag) != null) {

                        subSb += "\t\t\t";
                        subSb += "<" + tag.getTagName() + ">";
                        subSb += escapeXml(c.getValue(tag));
                        subSb += "</" + tag.getTagName() + ">";
                        subSb += "\n";
                    }
                }
                if (subSb != null) {
                    sb += "\t\t";
                    sb += "<" + subTags.getTagName() + ">";
                    sb += "\n";
                    sb += subSb;
                    sb += "\t\t";
                    sb += "</" + subTags.getTagName() + ">";
                    sb += "\n";
                }
            }

            sb += "\t";
            sb += "</EnvConfig>";
            sb += "\n";
        }

        sb += "</EnvConfigs>";

        // The private file is the one loadCustomConfigs reads back; the second call only exports a
        // copy.
        writeToContext(context, CUSTOM, sb);
        storeDyanconConfigData(context, CUSTOM, sb);

        return sb;
    }

    public static void storeDyanconConfigData(Context mContext, String fileName, String fileContent) {
        // Builds a directory named after the file inside the app's external Downloads files
        // directory, with a check_env_custom folder below it.
        File path = new File(mContext
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        File outPath = new File(path.getAbsolutePath() + File.separator
                + "check_env_custom");

        if (!outPath.isDirectory()) {
            // mkdirs also creates the missing parent levels; the result is checked again below.
            outPath.mkdirs();
        }

        try {
            if (!outPath.isDirectory()) {
                // noinspection ThrowCaughtLocally
                throw new IOException("Unable to create directory " + outPath +
                        ". Maybe the SD card is mounted?");
            }

            // A timestamp keeps each export separate. For example,
            // environment_custom.xml-<package>-<millis>.txt.
            File fullPath = new File(outPath, fileName + "-" + mContext.getPackageName() + "-" + System.currentTimeMillis() + ".txt");

            InputStream in = new ByteArrayInputStream(fileContent.getBytes());

            // Copy the bits from instream to outstream
            try (FileOutputStream out = new FileOutputStream(fullPath)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the copy loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                out.flush();
            }
            in.close();

        } catch (IOException e) {
            // Failures are only logged, so saveCustomConfig still returns the XML even if the
            // export fails.
            AppLogger.logException("way01", e.getMessage(), e);
        }
    }

    public static void writeToContext(Context activity, String fileName, String data) {

        // MODE_PRIVATE replaces any existing file with the same name instead of appending to it.
        try (InputStream in = new ByteArrayInputStream(data.getBytes());
             FileOutputStream out = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            out.flush();

        } catch (IOException e) {
            // Errors are logged and not rethrown, so callers cannot tell whether the write
            // succeeded.
            AppLogger.logException("way01", e.getMessage(), e);
        }
    }
}
