// Stand-in for Minecraft's MerchantOffers: a merchant's list of offers.
package net.minecraft.world.item.trading;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public static final Codec<MerchantOffers> CODEC = MerchantOffer.CODEC.listOf().xmap(MerchantOffers::new, l -> l);

    public MerchantOffers() {}
    private MerchantOffers(Collection<MerchantOffer> offers) { super(offers); }

    public MerchantOffers copy() { MerchantOffers c = new MerchantOffers(); for (MerchantOffer o : this) c.add(o.copy()); return c; }
}
