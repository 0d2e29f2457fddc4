// Stand-in for the Vessel A/B testing SDK's ABListener, which no registry serves: the answer to a
// test variation request.
package com.vessel.interfaces;

import com.vessel.enums.VesselEnums;

public interface ABListener {
    void testAvailable(String testName, VesselEnums.TestVariation variation);

    void testNotAvailable(VesselEnums.TestVariation variation);
}
