// Small replacement for GeoTools, written for this project: reads and writes ESRI shapefiles.
package org.geotools.data.shapefile;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.geotools.feature.type.AttributeDescriptorImpl;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * Shapefile codec. The .shp holds points (1), multipoints (8), polylines (3) or polygons (5),
 * their Z and M forms being read as 2D; the .shx indexes the records; the .dbf (dBASE III,
 * ISO-8859-1) holds one row of C, N, F, L or D fields per record.
 */
final class ShapefileIO {

    private static final GeometryFactory GF = new GeometryFactory();
    private static final Charset CS = StandardCharsets.ISO_8859_1;

    /** What a shapefile holds. */
    static final class Content {

        SimpleFeatureType type;
        final List<SimpleFeature> features = new ArrayList<SimpleFeature>();
        Envelope bounds;
    }

    /** One .dbf field. */
    private static final class Field {

        String name;
        char type;
        int length;
        int decimals;
        Class<?> binding;
    }

    private ShapefileIO() {
    }

    /**
     * Reads a shapefile; the geometry comes first as "the_geom" (polygons and lines read as their
     * multi form), then the .dbf fields. Records with a null shape are skipped. Feature ids are
     * "type.N", N counted from 1.
     */
    static Content read(File shp, File dbf, String typeName) throws IOException {
        byte[] bytes = Files.readAllBytes(shp.toPath());
        ByteBuffer be = ByteBuffer.wrap(bytes);
        ByteBuffer le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.length < 100 || be.getInt(0) != 9994) {
            throw new IOException("Not a shapefile: " + shp);
        }
        try {
            List<Field> fields = new ArrayList<Field>();
            List<Object[]> rows = dbf.exists() ? readDbf(dbf, fields) : new ArrayList<Object[]>();
            List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
            attributes.add(new AttributeDescriptorImpl("the_geom", binding(le.getInt(32))));
            for (Field f : fields) {
                attributes.add(new AttributeDescriptorImpl(f.name, f.binding));
            }
            Content content = new Content();
            content.type = new SimpleFeatureTypeImpl(attributes);
            content.bounds = new Envelope(le.getDouble(36), le.getDouble(52), le.getDouble(44), le.getDouble(60));
            int record = 0;
            for (int pos = 100; pos + 12 <= bytes.length; pos += 8 + Math.max(4, 2 * be.getInt(pos + 4))) {
                Geometry geometry = readShape(le, pos + 8);
                Object[] values = new Object[attributes.size()];
                values[0] = geometry;
                if (record < rows.size()) {
                    System.arraycopy(rows.get(record), 0, values, 1, fields.size());
                }
                record++;
                if (geometry != null) {
                    content.features.add(new SimpleFeatureImpl(values, content.type, typeName + "." + record));
                }
            }
            return content;
        } catch (RuntimeException e) {
            throw new IOException("Broken shapefile " + shp + ": " + e, e);
        }
    }

    private static Class<?> binding(int shapeType) {
        int t = shapeType % 10;
        return t == 1 ? Point.class : t == 3 ? MultiLineString.class : t == 5 ? MultiPolygon.class
                : t == 8 ? MultiPoint.class : Geometry.class;
    }

    private static Geometry readShape(ByteBuffer le, int off) throws IOException {
        int type = le.getInt(off);
        if (type == 0) {
            return null;
        }
        // The Z and M shape types keep X and Y at the same offsets as their 2D forms, so only
        // their trailing Z and M values go unread; GeoTools keeps the Z value in each coordinate.
        if (type > 28 || "1358".indexOf('0' + type % 10) < 0) {
            throw new IOException("Unsupported shape type " + type);
        }
        if (type % 10 == 1) {
            return GF.createPoint(new Coordinate(le.getDouble(off + 4), le.getDouble(off + 12)));
        }
        if (type % 10 == 8) {
            return GF.createMultiPoint(points(le, off + 40, le.getInt(off + 36)));
        }
        int numParts = le.getInt(off + 36);
        int numPoints = le.getInt(off + 40);
        int first = off + 44 + 4 * numParts;
        List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
        for (int i = 0; i < numParts; i++) {
            int start = le.getInt(off + 44 + 4 * i);
            int end = i + 1 < numParts ? le.getInt(off + 48 + 4 * i) : numPoints;
            parts.add(points(le, first + 16 * start, end - start));
        }
        if (type % 10 == 3) {
            LineString[] lines = new LineString[parts.size()];
            for (int i = 0; i < lines.length; i++) {
                Coordinate[] cs = parts.get(i);
                lines[i] = GF.createLineString(cs.length == 1 ? new Coordinate[]{cs[0], cs[0]} : cs);
            }
            return GF.createMultiLineString(lines);
        }
        return polygons(parts);
    }

    private static Coordinate[] points(ByteBuffer le, int off, int n) {
        Coordinate[] cs = new Coordinate[n];
        for (int i = 0; i < n; i++) {
            cs[i] = new Coordinate(le.getDouble(off + 16 * i), le.getDouble(off + 16 * i + 8));
        }
        return cs;
    }

    /** Twice the signed area of a ring: negative when clockwise. */
    private static double area2(Coordinate[] ring) {
        double sum = 0;
        for (int i = 0; i + 1 < ring.length; i++) {
            sum += ring[i].x * ring[i + 1].y - ring[i + 1].x * ring[i].y;
        }
        return sum;
    }

    /**
     * Clockwise rings are shells, the others holes of the smallest shell holding them (or shells
     * themselves when no shell holds them, or when no ring is clockwise).
     */
    private static MultiPolygon polygons(List<Coordinate[]> parts) {
        List<LinearRing> shells = new ArrayList<LinearRing>();
        List<LinearRing> holes = new ArrayList<LinearRing>();
        for (Coordinate[] cs : parts) {
            if (cs.length > 0 && !cs[0].equals2D(cs[cs.length - 1])) {
                cs = Arrays.copyOf(cs, cs.length + 1);
                cs[cs.length - 1] = cs[0];
            }
            if (cs.length >= 4) {
                (area2(cs) <= 0 ? shells : holes).add(GF.createLinearRing(cs));
            }
        }
        if (shells.isEmpty()) {
            shells = holes;
            holes = new ArrayList<LinearRing>();
        }
        List<List<LinearRing>> holesOf = new ArrayList<List<LinearRing>>();
        for (int i = 0; i < shells.size(); i++) {
            holesOf.add(new ArrayList<LinearRing>());
        }
        for (LinearRing hole : holes) {
            int best = -1;
            for (int i = 0; i < shells.size(); i++) {
                Envelope e = shells.get(i).getEnvelopeInternal();
                if (e.contains(hole.getEnvelopeInternal())
                        && CGAlgorithms.isPointInRing(hole.getCoordinateN(0), shells.get(i).getCoordinates())
                        && (best < 0 || e.getArea() < shells.get(best).getEnvelopeInternal().getArea())) {
                    best = i;
                }
            }
            if (best < 0) {
                shells.add(hole);
                holesOf.add(new ArrayList<LinearRing>());
            } else {
                holesOf.get(best).add(hole);
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = GF.createPolygon(shells.get(i), holesOf.get(i).toArray(new LinearRing[0]));
        }
        return GF.createMultiPolygon(polygons);
    }

    private static List<Object[]> readDbf(File dbf, List<Field> fields) throws IOException {
        byte[] bytes = Files.readAllBytes(dbf.toPath());
        ByteBuffer le = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int count = le.getInt(4);
        int headerLength = le.getShort(8) & 0xffff;
        int recordLength = le.getShort(10) & 0xffff;
        for (int p = 32; p + 32 <= headerLength && bytes[p] != 0x0D; p += 32) {
            Field f = new Field();
            int n = 0;
            while (n < 11 && bytes[p + n] != 0) {
                n++;
            }
            f.name = new String(bytes, p, n, CS).trim();
            f.type = (char) bytes[p + 11];
            f.length = bytes[p + 16] & 0xff;
            f.decimals = bytes[p + 17] & 0xff;
            f.binding = f.type == 'C' ? String.class : f.type == 'L' ? Boolean.class : f.type == 'D' ? Date.class
                    : f.type == 'F' || f.decimals > 0 ? Double.class : f.length < 10 ? Integer.class : Long.class;
            fields.add(f);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (int r = 0; r < count && headerLength + (r + 1) * recordLength <= bytes.length; r++) {
            Object[] row = new Object[fields.size()];
            int pos = headerLength + r * recordLength + 1;
            for (int i = 0; i < row.length; i++) {
                Field f = fields.get(i);
                row[i] = value(f, new String(bytes, pos, f.length, CS).trim());
                pos += f.length;
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object value(Field f, String s) {
        if (f.binding == String.class) {
            return s;
        }
        if (s.isEmpty() || s.startsWith("*")) {
            return null;
        }
        if (f.binding == Boolean.class) {
            return "TtYy".indexOf(s.charAt(0)) >= 0 ? Boolean.TRUE : "FfNn".indexOf(s.charAt(0)) >= 0 ? Boolean.FALSE : null;
        }
        try {
            if (f.binding == Date.class) {
                return s.startsWith("0000") ? null : new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(s);
            }
            return f.binding == Integer.class ? (Object) new BigDecimal(s).intValue()
                    : f.binding == Long.class ? (Object) new BigDecimal(s).longValue() : Double.valueOf(s);
        } catch (NumberFormatException | ParseException e) {
            return null;
        }
    }

    /**
     * Writes the .shp, .shx and .dbf of the features (values taken by attribute index of the
     * type). The shape type follows the geometry binding, or the first geometry when the binding
     * is Geometry. Shells are written clockwise and holes counter-clockwise.
     */
    static void write(File shp, File shx, File dbf, SimpleFeatureType type, List<SimpleFeature> features)
            throws IOException {
        int geometryIndex = type.getGeometryIndex();
        Class<?> binding = geometryIndex < 0 ? Geometry.class : type.getAttributeDescriptors().get(geometryIndex).getBinding();
        if (binding == Geometry.class || binding.getName().endsWith("GeometryCollection")) {
            for (SimpleFeature feature : features) {
                if (feature.getDefaultGeometry() != null) {
                    binding = feature.getDefaultGeometry().getClass();
                    break;
                }
            }
        }
        int shapeType = Polygon.class.isAssignableFrom(binding) || MultiPolygon.class.isAssignableFrom(binding) ? 5
                : LineString.class.isAssignableFrom(binding) || MultiLineString.class.isAssignableFrom(binding) ? 3
                : Point.class.isAssignableFrom(binding) ? 1 : MultiPoint.class.isAssignableFrom(binding) ? 8 : 0;
        List<byte[]> records = new ArrayList<byte[]>();
        Envelope bounds = new Envelope();
        int length = 100;
        for (SimpleFeature feature : features) {
            Geometry g = geometryIndex < 0 ? null : (Geometry) feature.getAttribute(geometryIndex);
            if (g != null && !g.isEmpty()) {
                bounds.expandToInclude(g.getEnvelopeInternal());
            }
            records.add(shape(g, shapeType));
            length += 8 + records.get(records.size() - 1).length;
        }
        ByteBuffer main = header(length, shapeType, bounds);
        ByteBuffer index = header(100 + 8 * records.size(), shapeType, bounds);
        for (int i = 0; i < records.size(); i++) {
            index.putInt(main.position() / 2).putInt(records.get(i).length / 2);
            main.putInt(i + 1).putInt(records.get(i).length / 2).put(records.get(i));
        }
        Files.write(shp.toPath(), main.array());
        Files.write(shx.toPath(), index.array());
        writeDbf(dbf, type, geometryIndex, features);
    }

    private static ByteBuffer header(int length, int shapeType, Envelope bounds) {
        ByteBuffer b = ByteBuffer.allocate(length);
        b.putInt(9994).position(24);
        b.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        if (!bounds.isNull()) {
            b.putDouble(bounds.getMinX()).putDouble(bounds.getMinY()).putDouble(bounds.getMaxX()).putDouble(bounds.getMaxY());
        }
        b.position(100);
        return b.order(ByteOrder.BIG_ENDIAN);
    }

    private static Coordinate[] oriented(Coordinate[] ring, boolean clockwise) {
        if ((area2(ring) < 0) != clockwise) {
            ring = ring.clone();
            for (int i = 0, j = ring.length - 1; i < j; i++, j--) {
                Coordinate c = ring[i];
                ring[i] = ring[j];
                ring[j] = c;
            }
        }
        return ring;
    }

    /** Record content of one geometry, little-endian. */
    private static byte[] shape(Geometry g, int shapeType) {
        if (g == null || g.isEmpty() || shapeType == 0) {
            return new byte[4];
        }
        if (shapeType == 1) {
            Coordinate c = g.getCoordinate();
            return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(c.x).putDouble(c.y).array();
        }
        List<Coordinate[]> parts = new ArrayList<Coordinate[]>();
        if (shapeType == 8) {
            parts.add(g.getCoordinates());
        }
        for (int i = 0; shapeType != 8 && i < g.getNumGeometries(); i++) {
            Geometry part = g.getGeometryN(i);
            if (shapeType == 3) {
                parts.add(part.getCoordinates());
            } else {
                Polygon p = (Polygon) part;
                parts.add(oriented(p.getExteriorRing().getCoordinates(), true));
                for (int h = 0; h < p.getNumInteriorRing(); h++) {
                    parts.add(oriented(p.getInteriorRingN(h).getCoordinates(), false));
                }
            }
        }
        int numPoints = 0;
        for (Coordinate[] cs : parts) {
            numPoints += cs.length;
        }
        int numParts = shapeType == 8 ? 0 : parts.size();
        ByteBuffer b = ByteBuffer.allocate(40 + (shapeType == 8 ? 0 : 4 + 4 * numParts) + 16 * numPoints);
        Envelope e = g.getEnvelopeInternal();
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(shapeType);
        b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
        if (shapeType != 8) {
            b.putInt(numParts);
        }
        b.putInt(numPoints);
        for (int i = 0, start = 0; i < numParts; start += parts.get(i).length, i++) {
            b.putInt(start);
        }
        for (Coordinate[] cs : parts) {
            for (Coordinate c : cs) {
                b.putDouble(c.x).putDouble(c.y);
            }
        }
        return b.array();
    }

    /**
     * Integer, Short and Byte become N(9,0), Long N(19,0), other numbers N(33,15), Boolean L,
     * Date D and anything else C as wide as the longest value (at most 254). Names are cut to 10
     * characters and made unique.
     */
    private static void writeDbf(File dbf, SimpleFeatureType type, int geometryIndex, List<SimpleFeature> features)
            throws IOException {
        List<Field> fields = new ArrayList<Field>();
        List<Integer> indexes = new ArrayList<Integer>();
        Set<String> names = new HashSet<String>();
        int recordLength = 1;
        for (int i = 0; i < type.getAttributeCount(); i++) {
            if (i == geometryIndex) {
                continue;
            }
            Field f = new Field();
            f.binding = type.getAttributeDescriptors().get(i).getBinding();
            String base = type.getAttributeDescriptors().get(i).getLocalName();
            f.name = base.length() > 10 ? base.substring(0, 10) : base;
            for (int k = 1; !names.add(f.name); k++) {
                f.name = base.substring(0, Math.min(base.length(), 10 - String.valueOf(k).length())) + k;
            }
            boolean integer = f.binding == Integer.class || f.binding == Short.class || f.binding == Byte.class;
            boolean number = Number.class.isAssignableFrom(f.binding);
            boolean date = Date.class.isAssignableFrom(f.binding);
            f.type = number ? 'N' : f.binding == Boolean.class ? 'L' : date ? 'D' : 'C';
            f.length = integer ? 9 : f.binding == Long.class ? 19 : number ? 33 : date ? 8 : 1;
            f.decimals = number && !integer && f.binding != Long.class ? 15 : 0;
            if (f.type == 'C') {
                for (SimpleFeature feature : features) {
                    Object v = feature.getAttribute(i);
                    f.length = Math.min(254, Math.max(f.length, v == null ? 0 : v.toString().getBytes(CS).length));
                }
            }
            fields.add(f);
            indexes.add(i);
            recordLength += f.length;
        }
        int headerLength = 32 + 32 * fields.size() + 1;
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        Calendar today = Calendar.getInstance();
        b.put((byte) 3).put((byte) (today.get(Calendar.YEAR) - 1900)).put((byte) (today.get(Calendar.MONTH) + 1))
                .put((byte) today.get(Calendar.DAY_OF_MONTH)).putInt(features.size())
                .putShort((short) headerLength).putShort((short) recordLength).position(32);
        for (Field f : fields) {
            int p = b.position();
            b.put(f.name.getBytes(CS)).position(p + 11);
            b.put((byte) f.type).position(p + 16);
            b.put((byte) f.length).put((byte) f.decimals).position(p + 32);
        }
        b.put((byte) 0x0D);
        for (SimpleFeature feature : features) {
            b.put((byte) ' ');
            for (int i = 0; i < fields.size(); i++) {
                b.put(text(fields.get(i), feature.getAttribute(indexes.get(i))));
            }
        }
        b.put((byte) 0x1A);
        Files.write(dbf.toPath(), b.array());
    }

    /** Field text of a value: numbers right-aligned, text left-aligned, '*' on overflow. */
    private static byte[] text(Field f, Object v) {
        String s = "";
        if (v instanceof Number && f.type == 'N' && f.decimals == 0) {
            s = Long.toString(((Number) v).longValue());
        } else if (v instanceof Number && f.type == 'N') {
            double d = ((Number) v).doubleValue();
            s = Double.isNaN(d) || Double.isInfinite(d) ? "" : String.format(Locale.ROOT, "%.15f", d);
            s = s.length() > f.length ? Double.toString(d) : s;
        } else if (v instanceof Boolean) {
            s = (Boolean) v ? "T" : "F";
        } else if (v instanceof Date) {
            s = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format((Date) v);
        } else if (v != null && f.type == 'C') {
            s = v.toString();
        } else if (f.type == 'L') {
            s = "?";
        }
        byte[] text = s.getBytes(CS);
        byte[] field = new byte[f.length];
        boolean overflow = text.length > f.length && f.type == 'N';
        Arrays.fill(field, (byte) (overflow ? '*' : ' '));
        int n = overflow ? 0 : Math.min(text.length, f.length);
        System.arraycopy(text, 0, field, f.type == 'N' ? f.length - n : 0, n);
        return field;
    }
}
