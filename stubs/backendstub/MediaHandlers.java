// Stand-in for the render (vehicle image) service (replaces the remote media service): image URLs of placeholder pictures it draws itself.
package backendstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backendstub.BackendStub.Response;

/**
 * GET /mediaservice/v1/vehicles/{vin}/images?alignment=&amp;object=&amp;size=&amp;interior=&amp;steeringWheelPosition=
 * (a car of the caller's list) answers one picture of the asked view whose URL points at GET
 * /mediaservice/v1/images/{vin}/{object}-{alignment}.png: a placeholder PNG (a car-shaped block in a
 * colour taken from the VIN, front view narrower than side view; ?width= sets its width).
 */
final class MediaHandlers extends AreaHandlers {

    MediaHandlers(BackendStub stub) {
        super(stub);
    }

    @Override
    void register() {
        stub.route("GET", "/mediaservice/v1/vehicles/([^/]+)/images", r -> withVehicle(r, 0, (u, v) -> {
            final String object = "side".equals(r.query.get("object")) ? "side" : "front";
            final String alignment = "right".equals(r.query.get("alignment")) ? "right" : "left";
            final String size = r.query.get("size") != null ? r.query.get("size") : "L";
            final String steering = r.query.get("steeringWheelPosition") != null ? r.query.get("steeringWheelPosition") : "LHD";
            final String url = "http://" + r.header("Host") + "/mediaservice/v1/images/" + v.vin + "/" + object + "-" + alignment + ".png";
            return Response.xml(200, Xml.node("GetMediaURLResponse", Xml.node("Pictures", Xml.node("Picture",
                    Xml.node("View", Xml.el("SteeringWheelPosition", steering) + Xml.el("Object", object) + Xml.el("Alignment", alignment)
                            + Xml.el("InteriorIND", Boolean.parseBoolean(r.query.get("interior"))))
                            + Xml.el("Size", size) + Xml.el("URL", url)))));
        }));
        stub.route("GET", "/mediaservice/v1/images/([^/]+)/(front|side)-(left|right)\\.png", r -> {
            if (state().findVehicle(r.param(0)) == null) {
                return Response.xmlError(404, "media.error.notFound", "Unknown vehicle");
            }
            final int width = Math.max(16, Math.min(1000, intOr(r.query.get("width"), 300)));
            final int height = "side".equals(r.param(1)) ? width * 2 / 5 : width / 2;
            return Response.binary(200, "image/png", placeholder(width, height, r.param(0).hashCode(), "right".equals(r.param(2))));
        });
    }

    /**
     * A PNG of the given size: transparent background, a body block and a cabin block in the
     * colour, drawn shifted to the right for the right alignment.
     */
    static byte[] placeholder(int width, int height, int colourSeed, boolean right) {
        final int red = 64 + (colourSeed & 0x7f);
        final int green = 64 + ((colourSeed >> 8) & 0x7f);
        final int blue = 64 + ((colourSeed >> 16) & 0x7f);
        final ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                final int fx = right ? width - 1 - x : x;
                final boolean body = y >= height / 2 && y < height * 9 / 10 && fx >= width / 20 && fx < width * 19 / 20;
                final boolean cabin = y >= height / 5 && y < height / 2 && fx >= width / 4 && fx < width * 3 / 4;
                final boolean inside = body || cabin;
                raw.write(inside ? (cabin ? red / 2 : red) : 0);
                raw.write(inside ? (cabin ? green / 2 : green) : 0);
                raw.write(inside ? (cabin ? blue / 2 : blue) : 0);
                raw.write(inside ? 255 : 0);
            }
        }
        try {
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            final ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 6, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            final Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                compressed.write(buffer, 0, deflater.deflate(buffer));
            }
            deflater.end();
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        final byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        final CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
