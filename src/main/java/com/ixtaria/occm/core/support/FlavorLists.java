/*
 * Groups flavor name strings by stage (prod, qa1, qa2) so build configs can test membership with
 * contains, as ProdBuildConfig does. The lists come from Arrays.asList, so adding or removing
 * elements throws UnsupportedOperationException.
 */
package com.ixtaria.occm.core.support;

import java.util.Arrays;
import java.util.List;

public class FlavorLists {
	// list of all flavors; built but not kept
	static {
		Arrays.asList(
				"foscam_monitor_prod",
				"foscam_monitor_qa1",
				"foscam_monitor_qa2",
				"occm_prod",
				"occm_qa1",
				"occm_qa2"
		);
	}

	public static final List<String> prodFlavors = Arrays.asList("foscam_monitor_prod", "occm_prod");
	public static final List<String> qa1Flavors  = Arrays.asList("foscam_monitor_qa1", "occm_qa1");
	public static final List<String> qa2Flavors  = Arrays.asList("foscam_monitor_qa2", "occm_qa2");
}
