/*
 * Warps a width x height grid of vertex positions on the CPU. Vertices are stored row-major in
 * flat arrays, with values normalized to 0 to 1, while touch points and radius are in grid cells.
 * allocate must run first. beginWarp or beginDrag sets the touch point and activates the brush.
 * moveWarp pushes the circle along the drag, sampling the committed base mesh, and stepWarp scales
 * the circle toward or away from the touch point, sampling savedX/savedY. Results go to
 * meshX/meshY, and commit copies them into baseX/baseY so the next drag builds on them.
 */
package org.dallator.library.opengl.tune;

public class WarpBrush {
    
    public float[] baseX, baseY;    // 已提交的网格顶点坐标
    public float[] meshX, meshY;    // 最终的网格顶点坐标
    
    private float[] warpX, warpY;   // 计算时使用的临时网格
    private float[] savedX, savedY; // 本次拖动的采样源网格
    
    // 网格的宽度和高度，用于遍历网格顶点和边界检查
    private int width, height;
    
    // falloffTable 表示扭曲区域中从中心到边缘的扭曲强度衰减值，在落笔处最强
    // 在warpRegion中，针对每一个顶点，计算其到落笔点的距离比，然后使用falloffTable来查询衰减值
    private int falloffSize = 1000;
    /**
     * Indexed by the squared distance ratio times 999. Taking the square root while building the
     * table makes the falloff follow linear distance.
     */
    private float[] falloffTable = new float[falloffSize];
    
    public float radius; // 笔锋大小
    public float strength; // 笔锋强度
    
    private float touchX, touchY; // 落笔点位置
    private boolean initialized; // 网格是否已分配
    private boolean active; // 是否正在拖拽或缩放
    
    public WarpBrush() {
        // 1、初始化 falloffTable：距离比开根号后取升余弦，再做0.7次幂
        float denom = (float)(falloffSize - 1);
        for (int i = 0; i < falloffSize; i++) {
            float base = (float) i / denom;
            // Entry 0 gives 1 and entry 999 gives 0. A squared ratio of 0.25 gives sqrt 0.5,
            // cos(pi/2) = 0, so (0+1)/2 = 0.5, and 0.5^0.7 is about 0.62.
            base = (float) Math.pow(( Math.cos(Math.sqrt(base) * (float) Math.PI) + 1 ) / 2, 0.7f);
            falloffTable[i] = base;
        }
        
        // 2、初始化参数
        active = false;
        radius = 100;
        strength = 0.3f;
        initialized = false;
    }
    
    // touchX, touchY 落笔点位置
    // dx, dy 拖拽方向
    // iteration 0:按拖拽方向推移网格（以已提交的网格为采样源）, 1:以落笔点为中心缩放网格
    private void warpRegion(float touchX, float touchY, float dx, float dy, float radius, float strength, int iteration) {
        // savedX/savedY receive copies of the baseX/baseY arrays, so they stay separate.
        if (iteration == 0) {
            // 以已提交的网格作为本次拖动的采样源
            copyInto(baseX, savedX);
            copyInto(baseY, savedY);
        }

        // 仅在感兴趣区域进行处理，这里外扩2个像素
        int x0 = (int) Math.max(1, touchX - radius - 2);
        int x1 = (int) Math.min(width - 1, touchX + radius + 3);
        int y0 = (int) Math.max(1, touchY - radius - 2);
        int y1 = (int) Math.min(height - 1, touchY + radius + 3);
        float radius2 = radius * radius;

        // Added after each row so index lands on column x0 of the next row.
        int rowOffset = width - (x1 - x0);
        int index = x0 + y0 * width;
        
        // 遍历在感兴趣区域内的每一个顶点
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                float ay = y - touchY;
                float ax = x - touchX;
                float dist2 = ax * ax + ay * ay;
                if (dist2 < radius2) { // 圆过滤
                    // The index stays within 0 to 998 because dist2 < radius2. At the centre with
                    // strength 0.3, f = 1 x 0.3 x 10 = 3.
                    float f = falloffTable[(int) ((float)(falloffSize - 1) * (dist2 / radius2))] * strength * 10;
                    
                    if (iteration == 0) {
                        // 拖动：沿拖拽方向的反方向采样
                        float newx = x - f * dx;
                        float newy = y - f * dy;
                        sampleWarp(newx, newy, index);
                    } else if (iteration == 1) {
                        // 缩放：向落笔点方向采样
                        float newx = x - ax * f;
                        float newy = y - f * ay;
                        sampleWarp(newx, newy, index);
                    }
                } else {
                    // 圆外的顶点保持不变
                    warpX[index] = savedX[index];
                    warpY[index] = savedY[index];
                }
                index++;
            }
            index += rowOffset;
        }

        // 将影响区域的网格数据拷贝至 meshX, meshY 的指定区域
        index = y0 * width + x0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                meshX[index] = warpX[index];
                meshY[index] = warpY[index];
                index++;
            }
            index += rowOffset;
        }
    }
    
    private void sampleWarp(float x, float y, int index) {
        // 坐标边界限制
        if (x >= width - 1) {
            x = width - 1.0001f;
        } else if (x < 0) {
            x = 0.0f;
        }
        if (y >= height - 1) {
            y = height - 1.0001f;
        } else if (y < 0) {
            y = 0.0f;
        }
        
        // 计算x,y的整数部分和小数部分
        int xx = (int) x;
        float ax = x - xx;
        int yy = (int) y;
        float ay = y - yy;

        // 插值四边形的四个顶点在线性数组上的位置
        int x00 = xx + yy * width;
        int x10 = x00 + 1;
        int x01 = x00 + width;
        int x11 = x01 + 1;
        
        // 双线性插值
        float topX = savedX[x00] + (savedX[x10] - savedX[x00]) * ax;
        warpX[index] = topX + (savedX[x01] + (savedX[x11] - savedX[x01]) * ax - topX) * ay;
        float topY = savedY[x00] + (savedY[x10] - savedY[x00]) * ax;
        warpY[index] = topY + ay * (savedY[x01] + ax * (savedY[x11] - savedY[x01]) - topY);
    }

    /**
     * Null arrays or a destination shorter than the source are skipped silently, so this does
     * nothing before allocate.
     */
    private void copyInto(float[] src, float[] dst) {
        if (src != null && dst != null && dst.length >= src.length) {
            System.arraycopy(src, 0, dst, 0, src.length);
        }
    }

    /**
     * Passes radiusRatio as the strength in scale mode; it samples savedX/savedY, which only
     * beginDrag fills from the mesh.
     */
    public void stepWarp(float radiusRatio) {
        if (active) {
            warpRegion(touchX, touchY, 0, 0, radius, radiusRatio, 1);
        }
    }
    
    /**
     * Ignored until allocate has run. Unlike beginDrag, it does not snapshot the mesh.
     */
    public void beginWarp(float touchX, float touchy) {
        if (initialized) {
            active = true;
            this.touchX = touchX;
            this.touchY = touchy;
        }
    }

    /**
     * Replaces every array and resets both mesh and base to an even grid; w = 5 gives x values 0,
     * 0.25, 0.5, 0.75 and 1.
     */
    public void allocate(int w, int h) {
        width = w;
        height = h;
        meshX = new float[w * h];
        meshY = new float[w * h];
        baseX = new float[w * h];
        baseY = new float[w * h];

        warpX = new float[w * h];
        warpY = new float[w * h];
        savedX = new float[w * h];
        savedY = new float[w * h];

        int index = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                meshX[index] = (float) x / (w - 1);
                meshY[index] = (float) y / (h - 1);
                baseX[index] = meshX[index];
                baseY[index] = meshY[index];
                index++;
            }
        }
        initialized = true;
    }
    
    /**
     * Returns the live array, so callers see later warps without another call.
     */
    public float[] getMeshX() {
        return meshX;
    }

    // newX,newY 当前手指位置
    public void moveWarp(float newX, float newY) {
        if (active) {
            warpRegion(touchX, touchY, touchX - newX, touchY - newY, radius, strength, 0);
        }
    }

    /**
     * Stops the brush without copying to the base, so the next moveWarp samples the mesh as it was
     * at the last commit.
     */
    public void endWarp() {
        if (active) {
            active = false;
        }
    }
    
    /**
     * Copies the whole mesh, including regions a drag left untouched, into the base.
     */
    public void commit() {
        if (active) {
            active = false;
        }
        // 将网格数据拷贝至保存网格（baseX,baseY）
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                baseX[index] = meshX[index];
                baseY[index] = meshY[index];
                index++;
            }
        }
    }
    
    
    public void beginDrag(float touchX, float touchY) {
        if (initialized) {
            active = true;
            this.touchX = touchX;
            this.touchY = touchY;

            // 在拖拽开始时将网格存储至临时网格(savedX,savedY)
            int index = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    savedX[index] = meshX[index];
                    savedY[index] = meshY[index];
                    index++;
                }
            }
        }
    }

    // 将传入的数据拷贝至 meshX 和 baseX
    public void setBaseX(float[] baseX) {
        copyInto(baseX, meshX);
        copyInto(baseX, this.baseX);
    }


    // 将传入的数据拷贝至 meshY 和 baseY
    public void setBaseY(float[] baseY) {
        copyInto(baseY, meshY);
        copyInto(baseY, this.baseY);
    }

    public float[] getMeshY() {
        return meshY;
    }

}
