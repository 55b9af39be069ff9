/*
 * Picks the recharge-via-code layout resource from ViewConfig.getRechargeWindow(): Vertex gets the
 * vertex variant, while Base and any other value get the base layout.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class RechargeWindowConfiguration {

    @LayoutRes
    public static int getRechargeWindowLayout() {
        switch (ViewConfig.getRechargeWindow()) {

            case Base:
                return R.layout.recharge_via_code_layout;
            case Vertex:

                return R.layout.recharge_via_code_layout_vertex;
            default:
                return R.layout.recharge_via_code_layout;
        }
    }
}
