// Stand-in for Minecraft Forge / FML for 1.8.9, written from the calls TFM makes; not the real class.
package net.minecraftforge.fml.client.config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

/**
 * A slider from minValue to maxValue; sliderValue is its position from 0 to 1.
 */
public class GuiSlider extends GuiButton {
    public double sliderValue;
    public double minValue;
    public double maxValue;
    public boolean dragging = false;
    public ISlider parent;
    private final String prefix;
    private final String suffix;

    public GuiSlider(int id, int x, int y, int width, int height, String prefix, String suffix, double minValue, double maxValue, double currentValue, boolean showDecimal, boolean drawString, ISlider parent) {
        super(id, x, y, width, height, prefix);
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.parent = parent;
        this.sliderValue = (currentValue - minValue) / (maxValue - minValue);
        // showDecimal and drawString are ignored here, so the label is always drawn and shows the
        // value rounded to a whole number; Forge can show decimals, or leave the label empty when
        // drawString is false.
        this.field_146126_j = prefix + Math.round(getValue()) + suffix;
    }

    public double getValue() {
        return sliderValue * (maxValue - minValue) + minValue;
    }

    @Override
    public boolean func_146116_c(Minecraft minecraft, int mouseX, int mouseY) {
        if (!super.func_146116_c(minecraft, mouseX, mouseY)) {
            return false;
        }
        moveTo(mouseX);
        dragging = true;
        return true;
    }

    @Override
    public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY) {
        if (dragging) {
            moveTo(mouseX);
        }
        super.func_146112_a(minecraft, mouseX, mouseY);
    }

    @Override
    public void func_146118_a(int mouseX, int mouseY) {
        dragging = false;
    }

    private void moveTo(int mouseX) {
        sliderValue = Math.min(1, Math.max(0, (mouseX - (field_146128_h + 4)) / (double) (field_146120_f - 8)));
        field_146126_j = prefix + Math.round(getValue()) + suffix;
        if (parent != null) {
            parent.onChangeSliderValue(this);
        }
    }

    public interface ISlider {
        void onChangeSliderValue(GuiSlider slider);
    }
}
