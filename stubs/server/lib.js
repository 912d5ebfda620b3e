// Stand-in for the meeting app's backend, which cannot be had: helpers of server.js
// (times, random ids, the captcha PNG, multipart forms, the link JWT and signatures).
'use strict';
const crypto = require('crypto');
const zlib = require('zlib');

const pad = (n, w = 2) => String(n).padStart(w, '0');
const fmtDate = d => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
const fmt = d => `${fmtDate(d)} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;

// "yyyy-MM-dd H:mm[:ss]"; hour 24 is 00:00 of the next day. Returns epoch ms or null.
function parseTime(s) {
    const m = /^(\d{4})-(\d{1,2})-(\d{1,2}) (\d{1,2}):(\d{1,2})(?::(\d{1,2}))?$/.exec(String(s || '').trim());
    if (!m || +m[4] > 24 || +m[5] > 59 || +(m[6] || 0) > 59) return null;
    const d = new Date(+m[1], m[2] - 1, +m[3]);
    if (d.getMonth() !== m[2] - 1 || d.getDate() !== +m[3]) return null;
    d.setHours(+m[4], +m[5], +(m[6] || 0));
    return d.getTime();
}

// "yyyy-MM-dd" -> epoch ms of its midnight, or null.
const parseDate = s => /^\d{4}-\d{1,2}-\d{1,2}$/.test(s || '') ? parseTime(s + ' 0:00') : null;

const durText = min => (min >= 60 ? `${Math.floor(min / 60)}小时` : '') + `${min % 60}分钟`;
const hex = n => crypto.randomBytes(n).toString('hex');
const digits = n => Array.from({length: n}, () => crypto.randomInt(10)).join('');

// 5x7 bitmaps of the digits 0-9, one number per row (bit 4 = left column).
const FONT = [
    [14, 17, 19, 21, 25, 17, 14], [4, 12, 4, 4, 4, 4, 14], [14, 17, 1, 2, 4, 8, 31],
    [31, 2, 4, 2, 1, 17, 14], [2, 6, 10, 18, 31, 2, 2], [31, 16, 30, 1, 1, 17, 14],
    [6, 8, 16, 30, 17, 17, 14], [31, 1, 2, 4, 8, 8, 8], [14, 17, 17, 14, 17, 17, 14],
    [14, 17, 17, 15, 1, 2, 12]];

const CRC = Array.from({length: 256}, (_, n) => {
    for (let k = 0; k < 8; k++) n = n & 1 ? 0xedb88320 ^ (n >>> 1) : n >>> 1;
    return n >>> 0;
});
function chunk(type, data) {
    const body = Buffer.concat([Buffer.from(type), data]);
    let c = 0xffffffff;
    for (const b of body) c = CRC[(c ^ b) & 255] ^ (c >>> 8);
    const out = Buffer.alloc(body.length + 8);
    out.writeUInt32BE(data.length, 0);
    body.copy(out, 4);
    out.writeUInt32BE((c ^ 0xffffffff) >>> 0, body.length + 4);
    return out;
}

// A 120x48 RGB PNG showing the code's digits, dark on a light background with light noise.
function captchaPng(code) {
    const W = 120, H = 48, px = Buffer.alloc(W * H * 3, 0xf2);
    const put = (x, y, r, g, b) => {
        if (x >= 0 && y >= 0 && x < W && y < H) px.set([r, g, b], (y * W + x) * 3);
    };
    for (let i = 0; i < 400; i++) put(crypto.randomInt(W), crypto.randomInt(H), 180 + crypto.randomInt(50), 190, 220);
    [...code].forEach((ch, i) => {
        const x0 = 12 + i * 26, y0 = 7 + crypto.randomInt(7), S = 4;
        FONT[ch].forEach((row, y) => {
            for (let x = 0; x < 5; x++) {
                if (!(row >> (4 - x) & 1)) continue;
                for (let k = 0; k < S * S; k++) put(x0 + x * S + k % S, y0 + y * S + Math.floor(k / S), 30, 45, 100);
            }
        });
    });
    const raw = Buffer.alloc(H * (W * 3 + 1));
    for (let y = 0; y < H; y++) px.copy(raw, y * (W * 3 + 1) + 1, y * W * 3, (y + 1) * W * 3);
    const ihdr = Buffer.alloc(13);
    ihdr.writeUInt32BE(W, 0);
    ihdr.writeUInt32BE(H, 4);
    ihdr.set([8, 2, 0, 0, 0], 8);
    return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr),
        chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// multipart/form-data -> {fields: {name: text}, files: {name: Buffer}}
function parseMultipart(buf, type) {
    const out = {fields: {}, files: {}};
    const m = /boundary="?([^";]+)"?/.exec(type || '');
    if (!m) return out;
    const sep = Buffer.from('--' + m[1]);
    let at = buf.indexOf(sep);
    while (at >= 0) {
        const start = at + sep.length + 2, next = buf.indexOf(sep, start);
        if (next < 0) break;
        const head = buf.indexOf('\r\n\r\n', start);
        if (head > 0 && head < next) {
            const h = buf.slice(start, head).toString();
            const name = (/name="([^"]*)"/.exec(h) || [])[1], body = buf.slice(head + 4, next - 2);
            if (name !== undefined) {
                if (/filename="/.test(h)) out.files[name] = body; else out.fields[name] = body.toString();
            }
        }
        at = next;
    }
    return out;
}

// File extension of a jpeg, png or webp image by its magic bytes, else null.
function imageExt(b) {
    if (b.length > 3 && b[0] === 0xff && b[1] === 0xd8 && b[2] === 0xff) return 'jpg';
    if (b.length > 8 && b.slice(0, 8).equals(Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]))) return 'png';
    if (b.length > 12 && b.toString('latin1', 0, 4) === 'RIFF' && b.toString('latin1', 8, 12) === 'WEBP') return 'webp';
    return null;
}

const hmac = (secret, text) => crypto.createHmac('sha256', secret).update(text).digest();
const b64u = obj => Buffer.from(JSON.stringify(obj)).toString('base64url');
function jwt(payload, secret) {
    const head = b64u({alg: 'HS256', typ: 'JWT'}) + '.' + b64u(payload);
    return head + '.' + hmac(secret, head).toString('base64url');
}

module.exports = {fmt, fmtDate, parseTime, parseDate, durText, hex, digits, captchaPng, parseMultipart, imageExt, hmac, jwt};
