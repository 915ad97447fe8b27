// Stand-in for the fund's document service, not the real one: writes small valid PDF files
// (text pages in Helvetica, optionally one page with a stored JPEG) from the backend's data.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Pdf {

    private static final Charset WIN = Charset.forName("windows-1252");
    private static final int LINES_PER_PAGE = 52;

    private Pdf() {
    }

    /** A text document: a bold title, then the lines, wrapped and paged. */
    static byte[] text(String title, List<String> lines) {
        return build(title, lines, null);
    }

    /** As {@link #text}, followed by a page showing the JPEG (when its size can be read). */
    static byte[] withImage(String title, List<String> lines, byte[] jpeg) {
        return build(title, lines, jpeg);
    }

    private static byte[] build(String title, List<String> lines, byte[] jpeg) {
        List<String> wrapped = new ArrayList<>();
        for (String l : lines) wrap(l == null ? "" : l, 90, wrapped);
        List<byte[]> objs = new ArrayList<>();
        objs.add(null); // 1 catalog
        objs.add(null); // 2 pages
        objs.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objs.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));
        List<Integer> pages = new ArrayList<>();
        int pageCount = Math.max(1, (wrapped.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        for (int p = 0; p < pageCount; p++) {
            StringBuilder c = new StringBuilder("BT\n");
            int y = 790;
            if (p == 0) {
                c.append("/F2 16 Tf 50 ").append(y).append(" Td (").append(esc(title)).append(") Tj\n");
                c.append("/F1 11 Tf 0 -30 Td 14 TL\n");
            } else {
                c.append("/F1 11 Tf 50 ").append(y).append(" Td 14 TL\n");
            }
            for (int i = p * LINES_PER_PAGE; i < Math.min(wrapped.size(), (p + 1) * LINES_PER_PAGE); i++)
                c.append('(').append(esc(wrapped.get(i))).append(") Tj T*\n");
            c.append("ET\n");
            pages.add(addPage(objs, c.toString().getBytes(WIN), null));
        }
        int[] size = jpeg == null ? null : jpegSize(jpeg);
        if (size != null) {
            String cs = size[2] == 1 ? "/DeviceGray" : size[2] == 4 ? "/DeviceCMYK" : "/DeviceRGB";
            byte[] img = stream("<< /Type /XObject /Subtype /Image /Width " + size[0] + " /Height " + size[1]
                    + " /ColorSpace " + cs + " /BitsPerComponent 8 /Filter /DCTDecode", jpeg);
            objs.add(img);
            int imgRef = objs.size();
            double scale = Math.min(495.0 / size[0], 742.0 / size[1]);
            long w = Math.round(size[0] * scale), h = Math.round(size[1] * scale);
            String c = "q " + w + " 0 0 " + h + " 50 " + (792 - h) + " cm /Im1 Do Q\n";
            pages.add(addPage(objs, c.getBytes(StandardCharsets.US_ASCII), "/XObject << /Im1 " + imgRef + " 0 R >>"));
        }
        StringBuilder kids = new StringBuilder();
        for (int ref : pages) kids.append(ref).append(" 0 R ");
        objs.set(0, ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objs.set(1, ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1));
        int[] offsets = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.size();
            write(out, ascii((i + 1) + " 0 obj\n"));
            write(out, objs.get(i));
            write(out, ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, ascii(x.toString()));
        return out.toByteArray();
    }

    private static int addPage(List<byte[]> objs, byte[] content, String extraResources) {
        objs.add(stream("<<", content));
        int contentRef = objs.size();
        objs.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> "
                + (extraResources == null ? "" : extraResources) + " >> /Contents " + contentRef + " 0 R >>"));
        return objs.size();
    }

    private static byte[] stream(String dictStart, byte[] data) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        write(o, ascii(dictStart + " /Length " + data.length + " >>\nstream\n"));
        write(o, data);
        write(o, ascii("\nendstream"));
        return o.toByteArray();
    }

    /** Width, height and components of a baseline or progressive JPEG, or null. */
    static int[] jpegSize(byte[] b) {
        if (b.length < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) return null;
        int i = 2;
        while (i + 9 < b.length) {
            if ((b[i] & 0xFF) != 0xFF) return null;
            int marker = b[i + 1] & 0xFF;
            int len = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int h = ((b[i + 5] & 0xFF) << 8) | (b[i + 6] & 0xFF);
                int w = ((b[i + 7] & 0xFF) << 8) | (b[i + 8] & 0xFF);
                return w > 0 && h > 0 ? new int[]{w, h, b[i + 9] & 0xFF} : null;
            }
            i += 2 + len;
        }
        return null;
    }

    private static void wrap(String line, int width, List<String> out) {
        String rest = line;
        while (rest.length() > width) {
            int cut = rest.lastIndexOf(' ', width);
            if (cut <= 0) cut = width;
            out.add(rest.substring(0, cut));
            rest = rest.substring(cut).trim();
        }
        out.add(rest);
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') b.append('\\');
            b.append(WIN.newEncoder().canEncode(c) ? c : '?');
        }
        return b.toString();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void write(ByteArrayOutputStream o, byte[] b) {
        o.write(b, 0, b.length);
    }
}
