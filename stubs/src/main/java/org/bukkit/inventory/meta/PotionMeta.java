// Stand-in for the Bukkit/Spigot API (the host server, not served by any registry): only the members EventEngine calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;

/** The meta of a potion: its base potion and custom effects. */
public class PotionMeta extends ItemMeta {
    private PotionData base = new PotionData(PotionType.UNCRAFTABLE);
    private List<PotionEffect> custom = new ArrayList<>();

    public PotionData getBasePotionData() {
        return base;
    }

    public void setBasePotionData(PotionData data) {
        base = data;
    }

    public List<PotionEffect> getCustomEffects() {
        // Returns a mutable copy, whereas the server's implementation returns an immutable list,
        // so adding to the result throws there but not here.
        return new ArrayList<>(custom);
    }

    /**
     * Whenever overwrite is true, a same-type effect is replaced and true is returned, even if the
     * effect is identical; the server's implementation returns false and changes nothing when the
     * old effect has the same duration, amplifier and ambient flag.
     */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < custom.size(); i++) {
            if (custom.get(i).getType() == effect.getType()) {
                if (!overwrite) return false;
                custom.set(i, effect);
                return true;
            }
        }
        return custom.add(effect);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta m = (PotionMeta) super.clone();
        m.custom = new ArrayList<>(custom);
        return m;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (base.getType() != PotionType.UNCRAFTABLE || base.isExtended() || base.isUpgraded()) {
            map.put("potion-type", base.getType().name());
            if (base.isExtended()) map.put("extended", true);
            if (base.isUpgraded()) map.put("upgraded", true);
        }
        if (!custom.isEmpty()) {
            List<Object> list = new ArrayList<>();
            for (PotionEffect e : custom) {
                Map<String, Object> em = new LinkedHashMap<>();
                em.put("effect", e.getType().getName());
                em.put("duration", e.getDuration());
                em.put("amplifier", e.getAmplifier());
                em.put("ambient", e.isAmbient());
                em.put("has-particles", e.hasParticles());
                list.add(em);
            }
            map.put("custom-effects", list);
        }
        return map;
    }

    @Override
    public void load(Map<?, ?> map) {
        super.load(map);
        if (map.get("potion-type") != null) {
            base = new PotionData(PotionType.valueOf(String.valueOf(map.get("potion-type"))),
                    Boolean.TRUE.equals(map.get("extended")), Boolean.TRUE.equals(map.get("upgraded")));
        }
        if (map.get("custom-effects") instanceof List<?> list) {
            for (Object o : list) {
                Map<?, ?> em = (Map<?, ?>) o;
                custom.add(new PotionEffect(PotionEffectType.getByName(String.valueOf(em.get("effect"))), ((Number) em.get("duration")).intValue(),
                        ((Number) em.get("amplifier")).intValue(), Boolean.TRUE.equals(em.get("ambient")), !Boolean.FALSE.equals(em.get("has-particles"))));
            }
        }
    }
}
