/*
 * Turns a flat array of settings rows into titled sections, one per group, in the order each group
 * first appears. ANDROID_WEAR is skipped when the config disables wear. For example, the main
 * settings array gives a privacy section with four rows, or three without wear, followed by a
 * legal section with three.
 */
package com.ralvozo.android.model.setting;

import com.ralvozo.android.model.section.ListSection;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class SettingsUtils {

    public static <T extends  SettingsItem> List<ListSection<T>> getSettings(SettingsItem[] configs){
        LinkedHashMap<SettingsSection, List<T>> settingsMap = new LinkedHashMap<>();

        for (SettingsItem config: configs) {
            if(config == Setting.ANDROID_WEAR &&
                    BanjoConfigurationsProvider.get().getConfig().isWearDisabled()) {
                continue;
            }

            List<T> settings = settingsMap.get(config.getGroup());
            if (settings == null) {
                settings = CollectionUtils.newArrayList();
                settingsMap.put(config.getGroup(), settings);
            }

            // Unchecked cast; callers must pass rows of type T.
            settings.add((T)config);
        }

        List<ListSection<T>> sections = CollectionUtils.newArrayList();
        for (SettingsSection section : settingsMap.keySet()) {
            sections.add(new ListSection<>(section.getTitle(), settingsMap.get(section)));
        }
        return sections;
    }
}
