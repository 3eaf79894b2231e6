/*
 * Lets the player drag an on-screen counter to a new spot and set its scale with a slider, keeping
 * both in TFMConfig. The position is stored as fractions of the scaled screen width and height, so
 * it survives a resolution change. calculateBox turns those fractions and the scale into a yellow
 * outline, which is drawn every frame. A left press inside the outline starts a drag, each drag
 * step rewrites the fractions and recomputes the outline, and a left release inside it ends the
 * drag and saves. The Close button and every slider change also save the config.
 */
package club.alverio.tfm.helpers;

import club.alverio.tfm.TFM;
import club.alverio.tfm.storage.TFMConfig;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.client.config.GuiSlider;

public class GuiMover extends GuiScreen implements GuiSlider.ISlider {
    /**
     * Set by a left press inside the box. Only a left release that is still inside the box clears
     * it, so a release outside leaves dragging on.
     */
    boolean moving = false;
    private GuiButton closeButton;
    private GuiSlider scaleSlider;
    /**
     * Top of the scale range. The slider's 0-100% maps onto 0.1-50 for the counter scale.
     */
    private static final int maxValue = 50;
    /**
     * Outline edges in screen coordinates. They hold stale values until calculateBox runs, so it
     * is called after every position or scale change.
     */
    int leftX;
    int rightX;
    int bottomY;
    int topY;

    /**
     * Gives the counter's x in the counter's own scaled space: fraction times scaled width,
     * divided by scale. With multiplier 0.5, width 400 and scale 2 this is round(0.5*400/2) = 100.
     */
    public int getCounterX() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        return Math.round(TFMConfig.counterXMultiplier * resolution.func_78326_a() / TFMConfig.counterScale);
    }

    public int getCounterY() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        return Math.round(TFMConfig.counterYMultiplier * resolution.func_78328_b() / TFMConfig.counterScale);
    }

    /**
     * Turns the counter origin back into screen pixels and pads it: 2 units left, 30 wide, bottom
     * 10 below, 14 tall, all times the scale. With x 100 and scale 2, leftX = round(98*2) = 196
     * and rightX = 196 + 60 = 256.
     */
    private void calculateBox() {
        float scale = TFMConfig.counterScale;
        this.leftX = Math.round((this.getCounterX() - 2) * scale);
        this.rightX = Math.round(this.leftX + 30 * scale);
        this.bottomY = Math.round((this.getCounterY() + 10) * scale);
        this.topY = Math.round(this.bottomY - 14 * scale);
    }

    @Override
    public void func_73866_w_() {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        // The screen runs this setup again on each open or resize, so old buttons are cleared
        // first to avoid duplicates.
        this.field_146292_n.clear();
        // The slider is twice the larger of 150 and a tenth of the scaled width, so it is never
        // under 300 wide.
        int xSize = 2*Math.max(150, resolution.func_78326_a()/10);

        this.field_146292_n.add(this.closeButton = new GuiButton(0, this.field_146294_l / 2 - 100, 3*this.field_146295_m / 4 + 10, "Close"));
        // Starts the slider at scale/50 as a percent, so a scale of 5 shows 10%. This screen is
        // passed as the listener that receives value changes.
        this.field_146292_n.add(this.scaleSlider = new GuiSlider(0, this.field_146294_l / 2 - xSize/2, 3*this.field_146295_m / 4 - 90, xSize, 20, "Scale: ", "%", 0, 100, TFMConfig.counterScale / maxValue * 100, false, true, this));
        // Builds the box before the first draw, or the outline would sit at 0,0.
        calculateBox();
        super.func_73866_w_();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // The background goes first, then the four outline lines, then super draws the buttons
        // over them.
        this.func_146276_q_();
        int colour = RGBHelper.RGBA(255,255,0, 255);
        GuiMover.func_73730_a(this.leftX, this.rightX, this.topY, colour);
        GuiMover.func_73730_a(this.leftX, this.rightX, this.bottomY, colour);
        GuiMover.func_73728_b(this.leftX, this.topY, this.bottomY, colour);
        GuiMover.func_73728_b(this.rightX, this.topY, this.bottomY, colour);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if(mouseButton != 0) {
            return;
        }

        // Strict comparisons, so a press on the outline's own pixels does not start a drag.
        if(this.leftX < mouseX && mouseX < this.rightX && this.topY < mouseY && mouseY < this.bottomY) {
            this.moving = true;
        }

        // Passing the click on lets the Close button and the slider react to it.
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    protected void func_146284_a(GuiButton button) {
        if(button == this.closeButton) {
            Minecraft.func_71410_x().field_71439_g.func_71053_j();
            TFM.forceSaveConfig();
        }
    }

    @Override
    public void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
        if(clickedMouseButton != 0) {
            return;
        }

        if(this.moving) {
            ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
            // The mouse position becomes a fraction of the scaled size: x 200 on a 400-wide screen
            // gives 0.5. Through getCounterX and calculateBox, leftX then lands about 2*scale left
            // of the cursor.
            TFMConfig.counterXMultiplier = mouseX / (float) resolution.func_78326_a();
            TFMConfig.counterYMultiplier = mouseY / (float) resolution.func_78328_b();
            this.calculateBox();
        }

        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
    }

    @Override
    public void func_146286_b(int mouseX, int mouseY, int mouseButton) {
        if(mouseButton != 0) {
            return;
        }

        if(this.leftX < mouseX && mouseX < this.rightX && this.topY < mouseY && mouseY < this.bottomY) {
            // Saving here, not during the drag, writes the config once per completed move.
            this.moving = false;
            TFM.forceSaveConfig();
        }

        super.func_146286_b(mouseX, mouseY, mouseButton);
    }

    @Override
    public boolean func_73868_f() {
        // Reports that this screen pauses the game while it is open.
        return true;
    }

    @Override
    public void onChangeSliderValue(GuiSlider slider) {
        // Round the scale to one decimal place, at least 0.1 so the position getters never divide
        // by zero. A slider at 0.337 gives 0.337*50 = 16.85, which becomes 16.9. Each change is
        // saved right away.
        TFMConfig.counterScale = Math.max(1, Math.round(this.scaleSlider.sliderValue*maxValue*10)) / 10f;
        // Resizes the outline at once so it matches the new scale.
        this.calculateBox();
        TFM.forceSaveConfig();
    }
}
