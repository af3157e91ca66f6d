/*
 * Numeric brand ids; min and max bound the valid range 1 to 3.
 */
package com.talnobex.evreza;

public interface BrandId {
    final int VW    = 0x0001;
    final int Seat  = 0x0002;
    final int Skoda = 0x0003;

    final int min   = BrandId.VW;
    final int max   = BrandId.Skoda;
};
