/*
 * Assembles GLSL source for a two-texture shader from fixed pieces: declarations, extras and a
 * main function that wraps a body chosen by effect name. getHeader and getBody pick snippets by
 * name, and unknown names yield empty strings, which leaves main drawing the plain first texture.
 * Each body reads v_texCoord, u_texture0 and u_texture1 from the declarations. It fills the from
 * and to locals that getFragmentMain declares and ends with fragColor equal to from. Bodies that
 * read resolution need the matching header, which declares that uniform.
 */
package app.shader;

public class ShaderCode {

    /**
     * The same name must go to getBody, so that the uniforms and helpers the body reads are
     * declared ahead of main.
     */
    public static String getHeader(String name){
        switch (name){
            // rnd returns 1 minus twice a fractional part, so its values lie in (-1, 1]; the
            // caller must set resolution, which the bodies multiply v_texCoord by to get pixel
            // positions.
            case "broken":
                // the broken effect also needs a pseudo random helper
                return "\nuniform vec2 resolution;\n" +
                        "float rnd(vec2 s){\n" +
                        "   return 1.-2.*fract(sin(s.x*253.13+s.y*341.41)*589.19);\n" +
                        "}\n";
            // These fall-through cases share one header that holds only the resolution uniform.
            case "crossstitchint":
            case "knitting":
            case "lego":
            case "lichtensteinesque":
                return "\nuniform vec2 resolution;\n";
            // Unknown names add nothing, and getBody also returns nothing for them, so no
            // undeclared names are referenced.
            default:
                return "";
        }
    }

    /**
     * The returned statements run inside main after fragColor has been set to the plain
     * first-texture sample, and they overwrite that value.
     */
    public static String getBody(String name){
        switch (name){
            // Every rnd argument here is a constant, so angle, dist and vc are the same for every
            // pixel. col is forced to 0 below 0.3 or where v and v2 nearly coincide. It blends
            // each texture sample with its inverted colour, 1 minus rgb, and both samples are
            // shifted by at most 0.002 through rnd(v).
            case "broken":
                return "\n" +
                        "     vec2 vPos = v_texCoord * resolution;\n" +
                        "     vec2 p=(vPos*2.-resolution)/resolution.x;\n" +
                        "     vec2 v=vec2(1E3);\n" +
                        "     vec2 v2=vec2(1E4);\n" +
                        "     vec2 center=vec2(-.5,.1);\n" +
                        "     float angle=floor(rnd(vec2(0.,387.44))*16.)*3.14*.4-.5;\n" +
                        "     float dist=pow(rnd(vec2(0.,78.21)),2.)*.5;\n" +
                        "     vec2 vc=vec2(center.x+cos(angle)*dist+rnd(vec2(0.,349.3))*7E-3,                   center.y+sin(angle)*dist+rnd(vec2(0.,912.7))*7E-3);\n" +
                        "     float tmp11 = step(length(v-p), length(vc-p));\n" +
                        "     v2 = v2*tmp11 + v*(1.-tmp11);\n" +
                        "     v = v*tmp11 + vc*(1.-tmp11);\n" +
                        "     float tmp22 = step(length(v2-p), length(vc-p));\n" +
                        "     v2 = v2*tmp22 + tmp11*vc*(1.-tmp22);\n" +
                        "     float col=abs(length(dot(p-v,normalize(v-v2)))-length(dot(p-v2,normalize(v-v2))))+.0002*length(p-center);\n" +
                        "     col=7E-4/col;\n" +
                        "     if(length(v-v2)<4E-3)col=0.;\n" +
                        "     if(col<.3)col=0.;\n" +
                        "     vec4 texture0 =texture2D(u_texture0,vPos/resolution+rnd(v)*.002);\n" +
                        "     from =col*vec4(vec3(1.-texture0.xyz),1.)+(1.-col)*texture0;\n" +
                        "     vec4 texture1 =texture2D(u_texture1,vPos/resolution+rnd(v)*.002);\n" +
                        "     to =col*vec4(vec3(1.-texture1.xyz),1.)+(1.-col)*texture1;\n" +
                        "     fragColor = from;\n";
            // The pixel position cPos is snapped down to its 6-pixel cell corner tPos. remX ==
            // remY marks one diagonal; the bPos test, with bPos.y five pixels up, marks the other,
            // so remX 2 and remY 3 lies on it. With invert at 1, diagonal pixels take the fixed
            // thread colour and the rest sample both textures at tPos, scaled by 1.4.
            case "crossstitchint":
                return "\n" +
                        "       float size = 6.0;\n" +
                        "       int invert = 1;\n" +
                        "       vec2 cPos = v_texCoord * resolution;\n" +
                        "       vec2 tPos = floor(cPos / vec2(size, size));\n" +
                        "       tPos *= size;\n" +
                        "       int remX = int(mod(cPos.x, size));\n" +
                        "       int remY = int(mod(cPos.y, size));\n" +
                        "       if (remX == 0 && remY == 0){\n" +
                        "           tPos = cPos;\n" +
                        "        }\n" +
                        "       vec2 bPos = tPos;\n" +
                        "       bPos.y += (size - 1.0);\n" +
                        "       if ((remX == remY) ||(((int(cPos.x) - int(bPos.x)) == (int(bPos.y) - int(cPos.y))))){\n" +
                        "           if (invert == 1){\n" +
                        "               fragColor = vec4(0.2, 0.15, 0.05, 1.0);\n" +
                        "               from = fragColor;\n" +
                        "               to = fragColor;\n" +
                        "           }else{\n" +
                        "               from = texture2D(u_texture0, tPos * vec2(1.0/resolution)) * 1.4;\n" +
                        "               to = texture2D(u_texture1, tPos * vec2(1.0/resolution)) * 1.4;\n" +
                        "               fragColor = from;\n" +
                        "           }\n" +
                        "       }else{\n" +
                        "           if (invert == 1){\n" +
                        "               from = texture2D(u_texture0, tPos * vec2(1.0/resolution)) * 1.4;\n" +
                        "               to = texture2D(u_texture1, tPos * vec2(1.0/resolution)) * 1.4;\n" +
                        "               fragColor = from;\n" +
                        "           }else{\n" +
                        "               fragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
                        "               from = fragColor;\n" +
                        "               to = fragColor;\n" +
                        "           }\n" +
                        "       }\n";
            // Works in texture units: psize is 0.04 × 0.35 = 0.014, and px, py round the
            // coordinate to the nearest multiple of it. lum, nearer 1 for darker snapped colours,
            // sets the finer grid qsize and scales the gap between the two rounded positions,
            // which is added to x and y. The steps run once per texture, from using u_texture0 and
            // to using u_texture1.
            case "knitting":
                return "       float x = v_texCoord.x;\n" +
                        "       float y = v_texCoord.y;\n" +
                        "       float strength = 0.35;\n" +
                        "       float psize = 0.04 * strength;\n" +
                        "       float psq = 1.0 / psize;\n" +
                        "       float px = floor(x * psq + 0.5) * psize;\n" +
                        "       float py = floor(y * psq + 0.5) * psize;\n" +
                        "       vec4 colSnap = texture2D(u_texture0, vec2(px,py));\n" +
                        "       float lum = pow(1.0 - (colSnap.r + colSnap.g + colSnap.b) / 3.0, strength);\n" +
                        "       float qsize = psize * lum;\n" +
                        "       float qsq = 1.0 / qsize;\n" +
                        "       float qx = floor( x * qsq + 0.5) * qsize;\n" +
                        "       float qy = floor( y * qsq + 0.5) * qsize;\n" +
                        "       float rx = (px - qx) * lum + x;\n" +
                        "       float ry = (py - qy) * lum + y;\n" +
                        "       from = texture2D(u_texture0, vec2(rx,ry));\n" +
                        "       colSnap = texture2D(u_texture1, vec2(px,py));\n" +
                        "       lum = pow(1.0 - (colSnap.r + colSnap.g + colSnap.b) / 3.0, strength);\n" +
                        "       qsize = psize * lum;\n" +
                        "       qsq = 1.0 / qsize;\n" +
                        "       qx = floor( x * qsq + 0.5) * qsize;\n" +
                        "       qy = floor( y * qsq + 0.5) * qsize;\n" +
                        "       rx = (px - qx) * lum + x;\n" +
                        "       ry = (py - qy) * lum + y;\n" +
                        "       to = texture2D(u_texture1, vec2(rx,ry));\n" +
                        "       fragColor = from;\n";
            // c = 0.05 makes 20-pixel studs: middle rounds the pixel position to the nearest
            // multiple of 20, and both textures are sampled there. dis is the distance from that
            // centre divided by 10. The ring from 5.5 to 6.5 pixels is scaled by 0.5 to 1.5
            // according to its direction toward vec2(0.707), and pixels over 9 pixels out on
            // either axis drop to 80 percent.
            case "lego":
                return "       float c = 0.05;\n" +
                        "       vec2 vPos = v_texCoord * resolution;\n" +
                        "       vec2 middle = floor(vPos*c+0.5)/c;\n" +
                        "       vec3 color = texture2D(u_texture0, middle/resolution).rgb;\n" +
                        "       vec3 color1 = texture2D(u_texture1, middle/resolution).rgb;\n" +
                        "       float dis = distance(vPos,middle)*c*2.0;\n" +
                        "       if(dis<0.65 && dis>0.55){\n" +
                        "           color *=dot(vec2(0.707),normalize(middle-vPos))*0.5+1.0;\n" +
                        "           color1 *=dot(vec2(0.707),normalize(middle-vPos))*0.5+1.0;\n" +
                        "       }\n" +
                        "       vec2 delta = abs(vPos - middle)*c*2.0;\n" +
                        "       float sdis = max(delta.x,delta.y);\n" +
                        "       if(sdis>0.9){\n" +
                        "           color *=0.8;\n" +
                        "           color1 *=0.8;\n" +
                        "       }\n" +
                        "       from = vec4(color,1.);\n" +
                        "       to = vec4(color1,1.);\n" +
                        "       fragColor = from;\n";
            // Pixels group into 10-pixel squares. A pixel within 5 of its square's centre takes
            // both textures sampled at the square's corner, and the rest become vec4(0.25). For
            // vPos (13, 4), quadPos is (10, 0) and the centre (15, 5) lies about 2.24 away, so
            // that pixel keeps the texture colour.
            case "lichtensteinesque":
                return "       vec2 vPos = v_texCoord * resolution;\n" +
                        "       float size = 10.0;\n" +
                        "       float radius = size * 0.5;\n" +
                        "       vec2 quadPos = floor(vPos/size)*size;\n" +
                        "       vec2 quad = quadPos/resolution;\n" +
                        "       vec2 quadCenter = (quadPos +size/2.0);\n" +
                        "       float dist = length(quadCenter - vPos);\n" +
                        "       vec4 color = texture2D(u_texture0, quad);\n" +
                        "       vec4 color1 = texture2D(u_texture1, quad);\n" +
                        "       if(dist > radius){\n" +
                        "           from = vec4(0.25);\n" +
                        "           to = from;\n" +
                        "       }else{\n" +
                        "           from = color;\n" +
                        "           to = color1;\n" +
                        "       }\n" +
                        "       fragColor = from;\n";
            // An empty body leaves fragColor as the first texture sampled at v_texCoord.
            default:
                return "";
        }
    }

    /** Fragment shader declarations followed by the given code. */
    public static String getFragmentDeclarations(String code){
        // Every body and getFragmentMain read these varying and sampler names, so they must stay
        // in step; code, such as a getHeader result, is appended after them.
        return "varying vec2 v_texCoord;\n" +
                "uniform sampler2D u_texture0;\n" +
                "uniform sampler2D u_texture1;\n" + code;
    }

    /**
     * Returns code unchanged; concatenating with the empty string turns a null argument into the
     * text null.
     */
    public static String getFragmentExtras(String code){
        return "" + code;
    }

    /** Fragment shader main function wrapping the given body. */
    public static String getFragmentMain(String code){
        // from and to start unset and fragColor starts as the first texture sample, so an empty
        // body still draws u_texture0; the body runs between that and the write to gl_FragColor.
        return "void main(){\n" +
                "   vec4 from;\n" +
                "   vec4 to;\n" +
                "   vec4 fragColor;\n" +
                "   fragColor = texture2D(u_texture0, v_texCoord);\n"
                + code + "gl_FragColor = fragColor;\n}";
    }

    /** Vertex shader declarations followed by the given code. */
    public static String getVertexDeclarations(String code){
        // a_position, a_texCoord0 and u_projTrans are the names libGDX's ShaderProgram uses by
        // default for position, first texture coordinate and projection; v_texCoord must match the
        // fragment declaration.
        return "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord0;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform mat4 u_projTrans;\n"
                + code;
    }

    /**
     * Works like getFragmentExtras: code comes back as is, or as the text null for a null
     * argument.
     */
    public static String getVertexExtras(String code){
        return "" + code;
    }

    /** Vertex shader main function wrapping the given body. */
    public static String getVertexMain(String code){
        // The texture coordinate is passed through unchanged, extra code runs before the position
        // is set, and the vertex is multiplied by u_projTrans.
        return "void main(){\n" +
                "   v_texCoord = a_texCoord0;\n" + code + "   gl_Position = u_projTrans * a_position;\n}";
    }
}
