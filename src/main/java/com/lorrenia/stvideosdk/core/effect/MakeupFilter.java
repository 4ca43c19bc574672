/*
 * Sends single beauty parameters by key: a static table maps each key to a module type and effect
 * id, and applyWithValue sends the given value as a string under them.
 */
package com.lorrenia.stvideosdk.core.effect;

import java.util.HashMap;

class MakeupFilter extends BaseFilter{
    /**
     * Filled once in the static block and shared by all instances; each key maps to a distinct
     * effect id.
     */
    private static HashMap<String, Effect> effects = new HashMap<String, Effect>();
    
    public MakeupFilter() {
    }
    
    static {
        effects.put("a_mopi", new Effect(0, 0, 0)); // 磨皮
        
        effects.put("a_xiaolian", new Effect(1, 100, 0)); // 小脸
        effects.put("a_shoulian", new Effect(1, 101, 0)); // 瘦脸
        effects.put("a_xiaba", new Effect(1, 102, 0.5F));
        effects.put("a_shoubi", new Effect(1, 103, 0)); // 瘦鼻
        effects.put("a_biyi", new Effect(1, 107, 0)); // 鼻翼
        effects.put("a_smallface", new Effect(1, 104, 0)); // 小V脸
        effects.put("a_shoue", new Effect(1, 105, 0.5F)); // 瘦额
        effects.put("a_dayan", new Effect(2, 200, 0)); // 大眼
        effects.put("a_liangyan", new Effect(17, 1703, 0)); // 亮眼
        effects.put("a_fuse", new Effect(14, 1400, 0));
        effects.put("a_zuixing", new Effect(9, 900, 0.5F)); // 嘴型
        effects.put("a_yanju", new Effect(9, 901, 0.5F)); // 眼距
        effects.put("a_yanjiao", new Effect(9, 902, 0.5F)); // 眼角
        effects.put("a_changbi", new Effect(9, 903, 0.5F)); // 长鼻
        effects.put("a_yandai", new Effect(17, 1700, 0)); // 眼袋
        effects.put("a_meiya", new Effect(17, 1701, 0)); // 美牙
        effects.put("a_wocan", new Effect(17, 1702, 0)); // 卧蚕
        effects.put("a_changtui", new Effect(1, 106, 0)); // 长腿
        effects.put("a_xianming", new Effect(0, 1, 0)); // 锐化
        effects.put("a_falingwen", new Effect(17, 1704, 0)); // 法令纹
    }
    
    @Override
    public boolean apply(String type) {
        // Always returns false, because every effect needs a value.
        return false;
    }
    
    @Override
    public boolean applyWithValue(String type, float value) {
        // For "a_dayan" with 0.6 this sends module 2, subtype 200, path "0.6"; an unknown key
        // sends nothing and returns false. The shared fields keep the last effect sent.
        Effect effect = effects.get(type);
        if (effect != null) {
            moduleType = effect.type;
            subType = effect.effectId;
            path = String.valueOf(value);
            
            sendParam(moduleType, subType, path);
            return true;
        }
        return false;
    }
    
    /**
     * Table entry holding the module type, the effect id and a per-effect float value.
     */
    private static class Effect {
        public int type;
        public int effectId;
        public float value;
        
        public Effect(int type, int effectId, float value) {
            this.type = type;
            this.effectId = effectId;
            this.value = value;
        }
    }
}
