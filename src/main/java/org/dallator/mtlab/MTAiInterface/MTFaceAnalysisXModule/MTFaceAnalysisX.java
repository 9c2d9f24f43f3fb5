/*
 * Holds one face analysis: public float measurements and scores, plus package-private nested
 * records. Each nested record's int fields hold a code from that record's own constants and start
 * at -1 until assigned. The nested classes declare only constants and fields, with no methods.
 * clone gives the copy its own versions of the two public float arrays, and every other field is
 * as Object.clone copied it.
 */
package org.dallator.mtlab.MTAiInterface.MTFaceAnalysisXModule;

public class MTFaceAnalysisX implements Cloneable {
    /**
     * Face shape record; face_shape holds one of the Shape_ codes 0 to 10, where codes 6 to 10
     * carry the Near prefix, and scores is null until assigned, with no length fixed here.
     */
    public static class XFace {
        public final static int Shape_Long          = 0;  //偏长脸
        public final static int Shape_Ellipse          = 1;  //椭圆脸
        public final static int Shape_Square          = 2;  //方脸
        public final static int Shape_Round          = 3;  //圆脸
        public final static int Shape_Diamond          = 4;  //菱形脸
        public final static int Shape_Triangle          = 5;  //尖下巴
        public final static int Shape_NearLong          = 6;  //偏长
        public final static int Shape_NearEllipse          = 7;  //偏椭圆
        public final static int Shape_NearSquare          = 8;  //偏方
        public final static int Shape_NearRound          = 9;  //偏圆
        public final static int Shape_NearTriangle          = 10;  //偏尖
        /**
         * -1 matches none of the Shape_ codes 0 to 10.
         */
        int face_shape = -1;
        float[] scores = null;
    }


    /**
     * Nose record; nose_type is -1 or one of the four Type_ codes 0 to 3.
     */
    public static  class XNose {
        public final static int Type_kNarrow = 0;
        public final static int Type_kNormal = 1;
        public final static int Type_kNearWide = 2;
        public final static int Type_kWide = 3;
        int nose_type = -1;
    }

    /**
     * Lip record with two constant groups whose values overlap: Lip_ uses 0 to 2 and Type_ uses 0
     * to 4. A stored 1 therefore reads as Lip_No or Type_NearThick, depending on which group the
     * reader applies.
     */
    public static  class XLip {
        public final static int Lip_Yes = 0;
        public final static int Lip_No = 1;
        public final static int Lip_Near = 2;
        int lip_type = -1;
        int lip_peak = -1;

        /**
         * Type_ values are not declared in numeric order: Type_Normal is 0 and Type_NearThick is
         * 1.
         */
        public final static int Type_NearThick = 1;  //偏厚唇
        public final static int Type_Normal = 0;  //正常厚度
        public final static int Type_Thick = 2;  //厚唇
        public final static int Type_NearThin = 3;  //偏薄唇
        public final static int Type_Thin = 4;  //薄唇
    }

    /**
     * Cheek record with two codes, Type_High 0 and Type_Normal 1, plus a scores array that is null
     * until assigned.
     */
    public static  class XCheek {
        public final static int Type_High = 0;
        public final static int Type_Normal = 1;
        int cheek_type = -1;
        float[] scores = null;
    }

    /**
     * Chin record; chin_type is -1 or one of the codes 0 to 2.
     */
    public static  class XChin {
        public final static int Type_Pointy = 0;  //尖
        public final static int Type_Square = 1;  //方
        public final static int Type_Round = 2;  //圆
        int	chin_type = -1;
        float[] scores = null;
    }

    /**
     * Eyebrow record with separate left and right codes for type, thickness, distribution and eye
     * spacing, and one shared eyebrow_space. Each constant group restarts at 0, so the same number
     * means different things in different fields.
     */
    public static  class XEyebrow {
        public final static int Type_LineBrow = 0;
        public final static int Type_NearLineBrowTail = 1;
        public final static int Type_NearLineBrowHead = 2;
        public final static int Type_NearLineBrow = 3;
        public final static int Type_ArrowBrow = 4;
        public final static int Type_NearArrowBrow = 5;
        public final static int Type_NearEightBrow = 6;
        public final static int Type_EightBrow = 7;
        public final static int Type_Tail = 8;
        public final static int Type_NearTail = 9;
        public final static int Type_Bended = 10;
        public final static int Type_NearBended = 11;
        public final static int Type_NearBendedHead = 12;
        public final static int Type_NearBendedTail = 13;
        int eyebrow_type_left = -1; //eType of eyebrow
        int eyebrow_type_right = -1; //eType of eyebrow
        public final static int Thickness_NearLight = 0;  //眉毛偏淡	0
        public final static int Thickness_VeryLight = 1;  //眉毛淡	1
        public final static int Thickness_Normal = 2;  //眉毛浓度适中	2
        public final static int Thickness_NearDark = 3;  //眉毛偏浓	3
        int eyebrow_thickness_left = -1; //eThickness of eyebrow
        int eyebrow_thickness_right = -1; //eThickness of eyebrow
        public final static int Distribution_Evenly = 0;  //眉毛均匀
        public final static int Distribution_Back = 1;  //眉毛后疏
        public final static int Distribution_Front = 2;  //眉毛前疏
        public final static int Distribution_NearEvenly = 3;  //眉毛偏均匀
        int eyebrow_distribution_left = -1; //eDistribution of eyebrow
        int eyebrow_distribution_right = -1; //eDistribution of eyebrow
        /**
         * Space_ codes run Wide 0, Narrow 1, Normal 2.
         */
        public final static int Space_Wide = 0;  //眉毛间距远
        public final static int Space_Narrow = 1;  //眉毛间距近
        public final static int Space_Normal = 2;  //眉毛间距适中
        int eyebrow_space = -1;     //eDistance of eyebrow
        int eyebrow_eye_space_left = -1;    //eDistance of eyebrow
        int eyebrow_eye_space_right = -1;    //eDistance of eyebrow
    }

    /**
     * Eye record with left and right type and angle codes and a single eye_space code.
     */
    public static  class XEye {
        public final static int Type_Normal = 0;
        public final static int Type_NearSmall = 1;
        public final static int Type_Big = 2;
        public final static int Type_Close = 3;
        public final static int Type_Small = 4;
        int eye_type_left = -1;
        int eye_type_right = -1;
        /**
         * Angle_ codes are declared out of numeric order: SlantUp is 0, SlantDown 1 and Normal 2,
         * so a stored 0 means slanting up, not level.
         */
        public final static int Angle_Normal = 2;  //水平眼
        public final static int Angle_SlantUp = 0;  //上扬眼
        public final static int Angle_SlantDown = 1;  //下垂眼
        int eye_angle_left = -1;
        int eye_angle_right = -1;
        /**
         * As with the angles, 0 here is Space_Wide, not the normal spacing.
         */
        public final static int Space_Narrow = 1;  //间距小
        public final static int Space_Normal = 2;  //间距适中
        public final static int Space_Wide = 0;  //间距大
        int eye_space = -1;					//两眼间距
    }

    /**
     * One record type serves both eyebag_left and eyebag_right below; No is 0 and Yes is 1.
     */
    public static  class XEyeBag {
        public final static int No = 0;  //无
        public final static int Yes = 1;  //有
        int eyebag = -1 ;
        float[] scores = null;
    }

    /**
     * Risorius record; No is 0 and Yes is 1, and scores is null until assigned.
     */
    public static  class XRisorius {
        public final static int No = 0;  //无
        public final static int Yes = 1;  //有
        int risorius = -1 ;
        float[] scores = null;
    }

    /**
     * Temple record; Type_Concave is 0 and Type_Convec is 1.
     */
    public static  class XTemple {
        public final static int Type_Concave = 0;  //凹陷
        public final static int Type_Convec = 1;  //不凹陷
        int temple_type = -1 ;
        float[] scores = null;
    }

    /**
     * One record type serves both eyelid_left and eyelid_right; codes run Single 0, Double 1,
     * DoubleInside 2.
     */
    public static  class XEyelid {
        public final static int Type_Single = 0;  //单
        public final static int Type_Double = 1;  //双
        public final static int Type_DoubleInside = 2;  //内双
        int eyelid_type = -1 ;
        float[] scores = null;
    }
    /**
     * Null until assigned; clone gives the copy its own array only when this one is non-empty.
     */
    public float[] face_three_parts = null;                ///< 分别代表额头长度，中段长度，下段长度
    public float[] face_five_eyes = null;                  ///< 分别代表五个眼睛的长度
    /**
     * Scalar measurements and scores start at 0, unlike the nested codes at -1, so 0 here cannot
     * tell an unset value from a real zero.
     */
    public float face_height = 0;                          ///< 脸高
    public float face_tempus_width = 0;                    ///< 两鬓的最大宽度
    public float face_cheekbone_width = 0;                 ///< 颧骨宽度
    public float face_golden_triangle = 0;                 ///< 黄金三角形
    public float face_mandible_width = 0;                  ///< 下颌的宽度
    public float face_mandible_angle = 0;                  ///< 下颌角
    public float face_empty_ratio = 0;                     ///< 五官之间空白的面积占整个脸的比例
    public float eyebrow_score_left = 0;                   ///< 眉毛得分
    public float eyebrow_score_right = 0;                  ///< 眉毛得分
    public float eye_score_left = 0;                       ///< 眼睛得分
    public float eye_score_right = 0;                      ///< 眼睛得分
    public float nose_score = 0;                           ///< 鼻子得分
    public float lip_score = 0;                            ///< 嘴唇得分
    public float face_score = 0;                           ///< 脸部得分

    /**
     * Nested records are package-private and null until assigned, so code outside this package
     * cannot read them through this class.
     */
    XEyebrow eyebrow = null;
    XEye eye = null;
    XNose nose = null;
    XLip lip = null;
    XFace face = null;
    XCheek cheek = null;
    XChin chin = null;
    /**
     * Left and right eye bags and eyelids each get their own instance of the same record type.
     */
    XEyeBag eyebag_left = null;
    XEyeBag eyebag_right = null;
    XRisorius risorius = null;
    XTemple temple = null;
    XEyelid eyelid_left = null;
    XEyelid eyelid_right = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFaceAnalysisX item = (MTFaceAnalysisX)super.clone();

        if(item != null) {
            // A zero-length or null array is kept as the shallow copy left it.
            if(face_three_parts != null && face_three_parts.length > 0) {
                float[] faceThreeParts = new float[face_three_parts.length];
                // System.arraycopy copies every element into the new array, so later writes to
                // either object's array leave the other unchanged.
                System.arraycopy(face_three_parts, 0, faceThreeParts, 0, face_three_parts.length);
                item.face_three_parts = faceThreeParts;
            }

            if(face_five_eyes != null && face_five_eyes.length > 0) {
                float[] faceFiveEyes = new float[face_five_eyes.length];
                System.arraycopy(face_five_eyes, 0, faceFiveEyes, 0, face_five_eyes.length);
                item.face_five_eyes = faceFiveEyes;
            }
        }

        return item;
    }
}
