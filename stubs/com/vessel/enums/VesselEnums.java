// Stand-in for the Vessel A/B testing SDK's enums, which no registry serves.
package com.vessel.enums;

public class VesselEnums {
    public enum TestVariation {
    }
}
