// Stand-in for the meeting app's backend, which cannot be had: the HTTP API and socket.io events
// that the app's NetUtil, HttpManager and SocketNetUtil call, with in-memory state seeded from
// data.json at every start.
// SMS codes and captcha texts go to GET /outbox, which stands in for the user's phone.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const L = require('./lib');

const PORT = +process.env.PORT || 18088;
const MIN = 60000, PAGE = 20, HOURS = ['0', '1', '2', '3', '4', '5', '6', '7', '8'];
const SWITCHES = ['advance', 'h323', 'cmr', 'storage', 'live', 'tel_meeting', 'webinar', 'fixed_metting'];
const COLORS = ['55,143,251', '255,152,0', '76,175,80', '233,30,99', '156,39,176', '0,150,136'];

// ---- state ----
const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const APP = seed.app, areas = seed.areas, companies = seed.companies, notices = seed.notices, orders = seed.orders;
// A user with the defaults for whatever `fields` leaves out.
const newUser = fields => Object.assign({sex: '0', headimgurl: '', describe: '', email: '', section: '', province_id: '',
    city_id: '', town_id: '', company_id: '', bind_status: 'none', trial_end: 0, trial_used: false}, fields);
const users = seed.users.map(newUser);
const meetings = [], records = [], feedback = [], outbox = [];
const tokens = {}, sessions = {}, codes = {}, resetAllowed = {}, linkSigns = {}, qrLogins = {}, uploads = {};
const seq = {m: 0, log: 0};
for (const [p, list] of [['u', users], ['n', notices], ['o', orders]]) {
    seq[p] = Math.max(0, ...list.map(x => +x.id.slice(p.length)));
}
const newId = p => p + ++seq[p];

// ---- helpers ----
const now = () => Date.now();
const stamp = (t = now()) => L.fmt(new Date(t));
const bad = (code, msg) => { throw {bad: true, code, msg}; };
const ok = (res, msg = 'ok', sub = 0) => ({code: 200, sub_code: sub, msg, res});
const pick = (o, keys) => Object.fromEntries(keys.split(' ').map(k => [k, o[k]]));
const page = (list, p) => { const n = Math.max(1, parseInt(p) || 1); return list.slice((n - 1) * PAGE, n * PAGE); };
const phoneOk = p => /^1\d{10}$/.test(p || '');
const pwdOk = p => (p || '').length >= 6 && p.length <= 20;
const byId = (list, id) => list.find(x => x.id === id);
const byPhone = p => users.find(u => u.phone === p);
const companyOf = x => companies.find(c => c.company_id === x.company_id); // of a user or a meeting
const bound = u => u.bind_status === 'bound';
const userType = u => bound(u) ? 1 : 2;
const login = u => { const t = L.hex(16); tokens[t] = u.id; return t; };
const revoke = (u, keep) => Object.keys(tokens).forEach(t => { if (tokens[t] === u.id && t !== keep) delete tokens[t]; });
const notice = (uid, title, content) => notices.push({id: newId('n'), user_id: uid, title, content, time: stamp(), status: 0});
const areaName = (parent, id) => (areas[parent] || {})[id];
const place = (parent, id) => { const name = id && areaName(parent, id); return {id: name ? id : '', name: name || ''}; };

function userOf(token) {
    const u = token ? byId(users, tokens[token]) || null : null;
    if (u && u.trial_end && now() > u.trial_end) Object.assign(u, {bind_status: 'none', company_id: '', trial_end: 0});
    return u;
}
const needCompany = u => (bound(u) && companyOf(u)) || bad(403, '请先绑定企业资源');

// A fresh 10-digit number, used by no user's pmi and no non-ended meeting.
function newPin() {
    let n;
    do n = String(1 + L.digits(1) % 9) + L.digits(9);
    while (users.some(u => u.pmi === n) || meetings.some(m => m.state < 2 && m.meeting_number === n));
    return n;
}

// ---- meetings ----
const startMs = m => L.parseTime(m.start_time);
const endMs = m => startMs(m) + m.duration * MIN;
const span = m => m.state === 1 ? [m.started_at, Math.max(endMs(m), now() + MIN)] : [startMs(m), endMs(m)];
const overlaps = (m, from, to) => { const [a, b] = span(m); return a < to && from < b; };
const startable = m => m.state === 1 || (m.state === 0 && now() >= startMs(m) - 15 * MIN);
const slotText = (from, dur) => `${stamp(from)} 至 ${stamp(from + dur * MIN)}`;
// The 100003 fields: the parties left free in the slot asked for.
const shortage = (n, from, dur) => ({message: `所选时段可用资源不足，剩余可用${Math.max(n, 0)}方`, time: slotText(from, dur)});
const creatorName = m => byId(users, m.creator_id).name;
const openRecord = m => records.find(r => r.id === m.record_id && r.state === '1');
// The 100008 fields of a meeting that has not started.
const notStarted = m => ({content: `会议「${m.title}」尚未开始，开始时间：${m.start_time}`, creator: '主持人：' + creatorName(m)});
// Others may be in it now: it runs, or they may join before the host.
const canEnter = m => m.state === 1 || m.advance === '1';
const checkPwd = (m, pwd) => !m.password || m.password === pwd || bad(400, '会议密码错误');

function free(c, from, to, skip) {
    return c.source[0].meeting_capacity - meetings
        .filter(m => m.company_id === c.company_id && m.state < 2 && m !== skip && overlaps(m, from, to))
        .reduce((s, m) => s + m.room_capacity, 0);
}

// The non-ended meeting with that number, else the latest ended one.
function findNumber(no) {
    const all = meetings.filter(m => m.meeting_number === String(no || ''));
    return all.find(x => x.state < 2) || all.sort((a, b) => b.ended_at - a.ended_at)[0];
}
function byNumber(no, endedOk) {
    const m = findNumber(no) || bad(404, '会议号不存在');
    endedOk || m.state < 2 || bad(400, '会议已结束');
    return m;
}

function links(m, base) {
    const n = m.meeting_number, on = k => m[k] === '1';
    return {
        link: `${base}/j/${n}`, h323_ip: on('h323') ? '127.0.0.1' : '', sip: on('h323') ? `${n}@sip.meeting.local` : '',
        tel_meeting_number: on('tel_meeting') ? '400-000-0000' : '',
        live_rtmp: on('live') ? 'rtmp://live.meeting.local/live' : '', live_stream_key: on('live') ? `${n}-${m.stream_key}` : '',
        live_player_url: on('live') ? `${base}/live/${n}` : '', live_set_url: on('live') ? `${base}/live/${n}/settings` : ''
    };
}

// The create / create_now reply: every key, "" unless m or `extra` (message, time) gives it.
function createRes(m, base, extra) {
    const r = {id: '', meeting_id: '', meeting_number: '', message: '', time: '', link: '', h323_ip: '', tel_meeting_number: '',
        sip: '', live_rtmp: '', live_stream_key: '', live_player_url: '', live_set_url: ''};
    if (m) Object.assign(r, {id: m.id, meeting_id: m.id, meeting_number: m.meeting_number}, links(m, base));
    return Object.assign(r, extra);
}

const listItem = (m, u) => ({id: m.id, meeting_id: m.id, meeting_number: m.meeting_number, title: m.title,
    start_time: m.start_time, duration: L.durText(m.duration), type: m.creator_id === u.id && startable(m) ? 1 : 2, state: m.state});

function vTitle(f) {
    const t = f.title || '';
    (t.length >= 1 && t.length <= 50) || bad(400, '请输入会议主题');
    (f.password || '').length <= 16 || bad(400, '会议密码不能超过16位');
}
function vStart(s) {
    const t = L.parseTime(s);
    t !== null || bad(400, '开始时间格式不正确');
    t >= now() - 5 * MIN || bad(400, '开始时间不能早于当前时间');
    return t;
}
function vDur(s) {
    const n = /^\d+$/.test(s || '') ? +s : 0;
    (n >= 1 && n <= 1440) || bad(400, '会议时长不正确');
    return n;
}
function vCap(f) {
    const n = /^\d+$/.test(f.room_capacity || '') ? +f.room_capacity : 0;
    n >= 2 || bad(400, '参会方数不能少于2');
    f.webinar === '1' && n > 50 && bad(400, '研讨会参会人数不能超过50');
    return n;
}

function newMeeting(u, c, f, extra) {
    const sw = Object.fromEntries(SWITCHES.map(k => [k, f[k] === '1' ? '1' : '0']));
    let no = '', msg = '创建成功';
    if (sw.fixed_metting === '1') {
        if (meetings.some(m => m.state < 2 && m.meeting_number === u.pmi)) msg = '已为您分配新会议号'; else no = u.pmi;
    }
    const m = Object.assign({id: newId('m'), meeting_number: no || newPin(), creator_id: u.id, company_id: c.company_id,
        source_id: c.source[0].id_str, title: f.title, password: f.password || '', state: 0, create_time: stamp(),
        started_at: 0, ended_at: 0, source_token: '', record_id: '', stream_key: L.hex(3)}, sw, extra);
    meetings.push(m);
    if (m.meeting_type === '1') notice(u.id, '会议预约成功', `会议「${m.title}」已预约，开始时间 ${m.start_time}`);
    else notice(u.id, '会议创建成功', `会议「${m.title}」已创建`);
    return [m, msg];
}

// Start transition (idempotent): state 0 -> 1 and an open record.
function start(m) {
    if (m.state === 0) Object.assign(m, {state: 1, started_at: now()});
    if (openRecord(m)) return;
    const r = {id: newId('log'), meeting_id: m.id, meeting_number: m.meeting_number, title: m.title, host_id: m.creator_id,
        meeting_type: m.meeting_type, create_time: m.create_time, h323: m.h323, h323_ip: links(m, '').h323_ip,
        start_time: stamp(), end_time: '', state: '1', participants: [], hidden_for: []};
    records.push(r);
    m.record_id = r.id;
}

function end(m) {
    if (m.state === 2) return;
    const r = openRecord(m), t = stamp();
    const mins = m.started_at ? Math.floor((now() - m.started_at) / MIN) : 0;
    Object.assign(m, {state: 2, ended_at: now()});
    if (r) {
        Object.assign(r, {state: '2', end_time: t});
        r.participants.forEach(p => { p.leave_time = p.leave_time || t; });
    }
    notice(m.creator_id, '会议已结束', `会议「${m.title}」已结束，时长${mins}分钟`);
}

const openOf = r => r.participants.filter(p => !p.leave_time);
// The open participant matched by socket id, else by user, else by name.
function findOpen(r, sid, u, name) {
    const open = openOf(r);
    return (sid && open.find(p => p.socket_id === sid)) || (u && open.find(p => p.user_id === u.id)) || open.find(p => p.name === name);
}

// Socket openMeeting / joinMeeting: the start transition, then the socket's user (or a guest) is an open
// participant (one entry per user) and the socket joins room <meeting id>.
function enter(m, u, name, sock) {
    start(m);
    const r = openRecord(m), t = stamp();
    const p = u && openOf(r).find(x => x.user_id === u.id);
    if (p) Object.assign(p, {socket_id: sock.id, name: name || p.name, last_seen: t});
    else r.participants.push({socket_id: sock.id, user_id: u ? u.id : null, name: name || (u ? u.name : ''), join_time: t, leave_time: null, last_seen: t});
    sock.join(m.id);
}

const recMins = r => Math.floor(((r.end_time ? L.parseTime(r.end_time) : now()) - L.parseTime(r.start_time)) / MIN);
const visible = (r, u) => !r.hidden_for.includes(u.id) && (r.host_id === u.id || r.participants.some(p => p.user_id === u.id));
const openCount = m => { const r = openRecord(m); return r ? openOf(r).length : 0; };

function bindOrder(u, r, trial) {
    const today = new Date(), until = trial ? L.fmtDate(new Date(u.trial_end)) : r.expire_time;
    const price = trial ? '¥0.00' : `¥${r.price}`;
    orders.push({id: newId('o'), user_id: u.id, order_num: L.fmtDate(today).replace(/-/g, '') + String(seq.o).padStart(6, '0'),
        paystatus: '已支付', create_time: stamp(), total: price,
        list: [{title: r.title + (trial ? '（试用）' : ''), price: trial ? price : price + '/月', num: 'x1', subtotal: price,
            time: `${L.fmtDate(today)} 至 ${until}`}]});
}

function checkSign(f) {
    const want = L.hmac(APP.secret, `${f.meeting_number}|${f.user_token}|${f.time}`).toString('hex');
    const s = linkSigns[f.sign];
    (f.sign === want && s && now() - s <= 5 * MIN) || bad(401, '链接已失效，请重新打开');
}

// ---- the /v2 calls: [path, access, handler(fields, user, ctx)]; access 'open' | 'opt' | 'user' ----
const routes = {};
const def = (p, access, fn) => { routes['/v2/' + p] = {access, fn}; };

def('user/captcha', 'open', (f, u, x) => {
    const code = L.digits(4);
    sessions[x.sid()] = {captcha: code, exp: now() + 5 * MIN};
    outbox.unshift({phone: '', type: 'captcha', code, time: stamp(), session: x.sid().slice(0, 8)});
    return ok({base64: L.captchaPng(code).toString('base64')});
});
def('user/send_code', 'open', (f, u, x) => {
    phoneOk(f.phone) || bad(400, '请输入正确的手机号');
    const s = sessions[x.cookieSid];
    (s && s.captcha && s.exp > now() && s.captcha === f.img_code) || bad(400, '图形验证码错误或已过期');
    f.type === '1' && byPhone(f.phone) && bad(400, '该手机号已注册');
    f.type === '2' && !byPhone(f.phone) && bad(404, '该手机号未注册');
    const key = f.phone + '|' + f.type, old = codes[key];
    old && now() - old.sent < MIN && bad(429, '发送过于频繁，请60秒后再试');
    const code = L.digits(6);
    codes[key] = {code, sent: now(), exp: now() + 10 * MIN};
    outbox.unshift({phone: f.phone, type: f.type, code, time: stamp()});
    delete s.captcha;
    return ok({msg: '验证码已发送（测试环境：请在 /outbox 查看）'});
});
// The latest SMS code of (phone, type) if it matches and is fresh; the caller consumes it.
const smsCode = (phone, type, code) => {
    const c = codes[phone + '|' + type];
    return (c && c.code && c.code === code && c.exp > now()) ? c : bad(400, '短信验证码错误或已过期');
};
def('user/register', 'open', f => {
    phoneOk(f.phone) || bad(400, '请输入正确的手机号');
    pwdOk(f.password) || bad(400, '密码长度应为6-20位');
    const c = smsCode(f.phone, '1', f.code);
    byPhone(f.phone) && bad(400, '该手机号已注册');
    delete c.code;
    const u = newUser({id: newId('u'), phone: f.phone, password: f.password, name: '用户' + f.phone.slice(-4), pmi: newPin()});
    users.push(u);
    notice(u.id, '欢迎使用云会议', '欢迎使用云会议，绑定企业资源后即可预约和发起会议。');
    return ok({msg: '注册成功，请登录'});
});
def('user/check_code', 'open', f => {
    byPhone(f.phone) || bad(404, '该手机号未注册');
    delete smsCode(f.phone, '2', f.code).code;
    resetAllowed[f.phone] = now() + 10 * MIN;
    return ok('', '验证成功');
});
def('user/reset_password', 'open', f => {
    const u = byPhone(f.phone);
    (u && resetAllowed[f.phone] > now()) || bad(400, '请先完成短信验证');
    pwdOk(f.password) || bad(400, '密码长度应为6-20位');
    u.password = f.password;
    delete resetAllowed[f.phone];
    revoke(u);
    return ok('密码重置成功，请使用新密码登录');
});
def('user/login', 'open', f => {
    (f.phone && f.password) || bad(400, '请输入手机号和密码');
    const u = byPhone(f.phone) || bad(404, '该手机号未注册');
    u.password === f.password || bad(400, '密码错误');
    return ok({token: login(u), name: u.name, phone: u.phone, id: u.id}, '登录成功');
});
def('user/avatar', 'open', f => {
    phoneOk(f.phone) || bad(400, '请输入正确的手机号');
    const u = byPhone(f.phone) || bad(404, '该手机号未注册');
    const sum = [...u.phone].reduce((s, d) => s + +d, 0);
    return ok({headimgurl: u.headimgurl, name_lead_in: u.name.slice(-2), name_pinyin_initials_color: COLORS[sum % 6]});
});
def('user/logout', 'user', (f, u) => { delete tokens[f.token]; return ok('已退出登录'); });
def('user/modify_password', 'user', (f, u) => {
    u.password === f.old_password || bad(400, '原密码错误');
    f.password === f.confirm_password || bad(400, '两次输入的新密码不一致');
    pwdOk(f.password) || bad(400, '密码长度应为6-20位');
    f.password !== u.password || bad(400, '新密码不能与原密码相同');
    u.password = f.password;
    revoke(u, f.token);
    return ok('密码修改成功');
});
def('user/qrcode_login', 'user', (f, u) => {
    (f.uuid && f.uuid.length <= 64) || bad(400, '二维码无效');
    const q = qrLogins[f.uuid];
    (q && !q.user_id && now() - q.issued < 2 * MIN) || bad(400, '二维码无效或已过期');
    q.user_id = u.id;
    return ok('登录成功');
});

def('app/init', 'open', (f, u, x) => ok({key: APP.key, secret: APP.secret, domain: APP.domain, agreement_url: x.base + '/agreement.html'}));
def('app/feedback', 'user', (f, u) => {
    f.title || bad(400, '标题不能为空');
    f.detail || bad(400, '详细内容不能为空');
    (f.title.length <= 50 && f.detail.length <= 500) || bad(400, '内容过长');
    feedback.push({user_id: u.id, title: f.title, detail: f.detail, time: stamp()});
    notice(u.id, '感谢您的反馈', `我们已收到您的反馈「${f.title}」，会尽快处理。`);
    return ok('提交成功，感谢您的反馈');
});

def('user/personal_center', 'user', (f, u) => {
    const c = bound(u) && companyOf(u);
    return ok(Object.assign(pick(u, 'id phone name sex headimgurl describe section email pmi'), {
        company_information: c ? c.title : '', provinces: place('0', u.province_id), city: place(u.province_id, u.city_id),
        town: place(u.city_id, u.town_id), user_type: userType(u),
        unread_count: notices.filter(n => n.user_id === u.id && n.status === 0).length}));
});
def('user/update_info', 'user', (f, u) => {
    const name = f.name || '';
    (name.length >= 1 && name.length <= 20) || bad(400, '请输入姓名');
    ['0', '1', '2'].includes(f.sex) || bad(400, '性别不正确');
    !f.email || f.email.includes('@') || bad(400, '邮箱格式不正确');
    const p = f.province_id || u.province_id, c = f.city_id || u.city_id, t = f.town_id || u.town_id;
    (!p && !c && !t) || (areaName('0', p) && areaName(p, c) && areaName(c, t)) || bad(400, '所在地区不正确');
    Object.assign(u, {name, sex: f.sex, describe: f.describe || '', email: f.email || '', province_id: p, city_id: c, town_id: t},
        f.headimgurl ? {headimgurl: f.headimgurl} : {});
    return ok('保存成功');
});

def('area/list', 'open', f => ok(Object.entries(areas[f.parent_id] || {}).map(([id, name]) => ({id, name}))));
def('company/list', 'user', () => ok(companies.map(c => pick(c, 'company_id title share_img'))));
def('user/type', 'user', (f, u) => ok(userType(u)));
def('company/is_binding', 'user', (f, u) => {
    const c = companyOf(u), b = bound(u), pending = u.bind_status === 'pending';
    const sub = b ? 100007 : pending ? 100004 : u.trial_used ? 100006 : 100005;
    return ok({telephone: pending ? c.tel : APP.service_tel, company: b ? pick(c, 'company_id title tel') : null,
        source: b ? c.source.map(r => Object.assign(pick(r, 'id_str title type account expire_time'),
            {meeting_capacity: String(r.meeting_capacity)})) : []}, 'ok', sub);
});
def('company/bind', 'user', (f, u) => {
    f.code || bad(400, '请输入企业码');
    bound(u) && bad(400, '您已绑定企业');
    u.bind_status === 'pending' && bad(400, '您已提交申请，请等待审核');
    f.type === '1' && u.trial_used && bad(400, '您已使用过试用');
    const c = companies.find(x => x.code === f.code) || bad(404, '企业码不存在');
    if (f.type === '1') {
        Object.assign(u, {bind_status: 'bound', company_id: c.company_id, trial_used: true, trial_end: now() + APP.trial_days * 1440 * MIN});
        notice(u.id, '试用开通成功', `试用资源已开通，有效期${APP.trial_days}天，至${L.fmtDate(new Date(u.trial_end))}`);
        bindOrder(u, c.source[0], true);
        return ok({prompt: `试用开通成功，有效期${APP.trial_days}天`});
    }
    u.company_id = c.company_id;
    if (!c.auto_approve) {
        u.bind_status = 'pending';
        notice(u.id, '企业绑定申请已提交', `您已申请绑定「${c.title}」，请等待企业管理员审核`);
        return ok({prompt: '申请已提交，请等待企业管理员审核'});
    }
    u.bind_status = 'bound';
    notice(u.id, '企业绑定成功', `您已成功绑定「${c.title}」`);
    bindOrder(u, c.source[0], false);
    return ok({prompt: '绑定成功'});
});
def('company/cancel_apply', 'user', (f, u) => {
    u.bind_status === 'pending' || bad(400, '当前没有待审核的申请');
    Object.assign(u, {bind_status: 'none', company_id: ''});
    return ok('已取消申请');
});
def('resource/count', 'user', (f, u) => ok(meetings.filter(m => m.creator_id === u.id && m.state < 2).length));
def('resource/unbind', 'user', (f, u) => {
    bound(u) || bad(400, '您尚未绑定企业');
    meetings.some(m => m.creator_id === u.id && m.state === 1) && bad(400, '您有会议正在进行中，无法解绑');
    for (let i = meetings.length - 1; i >= 0; i--) if (meetings[i].creator_id === u.id && meetings[i].state === 0) meetings.splice(i, 1);
    Object.assign(u, {bind_status: 'none', company_id: '', trial_end: 0});
    return ok('解绑成功');
});
def('resource/detail', 'user', (f, u) => {
    const c = needCompany(u), r = c.source[0];
    return ok({id_str: r.id_str, name: c.title, type: r.type, meeting_capacity: String(r.meeting_capacity), account: r.account, time: r.expire_time});
});
def('resource/reservations', 'user', (f, u) => {
    const c = companies.find(x => x.source.some(r => r.id_str === f.id_str)) || bad(404, '资源不存在');
    (bound(u) && u.company_id === c.company_id) || bad(403, '无权查看该资源');
    const list = meetings.filter(m => m.source_id === f.id_str && m.state < 2).sort((a, b) => startMs(a) - startMs(b));
    return ok(page(list, f.page).map(m => Object.assign(listItem(m, u), {name: creatorName(m)})));
});
def('resource/check', 'user', (f, u) => {
    const t = L.parseTime(f.start_time);
    t !== null || bad(400, '开始时间格式不正确');
    const c = needCompany(u);
    return ok(Math.max(0, free(c, t, t + Math.max(parseInt(f.duration) || 0, 1) * MIN)));
});
def('meeting/base_info', 'user', (f, u) => {
    const v = bound(u) ? 1 : 0;
    return ok({h323: v, recored_num: v, cmr: v, tel_meeting: v, fixed_meeting_num: v, live: v, webinar: v,
        room_type: [{id: '1', name: '云会议室'}], time: HOURS});
});

def('meeting/create', 'user', (f, u, x) => {
    const c = needCompany(u);
    vTitle(f);
    const st = vStart(f.start_time), dur = vDur(f.duration), loop = f.loop || '0';
    ['0', '1', '2', '3', '4'].includes(loop) || bad(400, '重复方式不正确');
    const loopEnd = loop === '0' ? null : L.parseDate(f.loop_end_time);
    loop === '0' || loopEnd !== null || bad(400, '请选择重复结束日期');
    loop === '0' || loopEnd >= L.parseDate(L.fmtDate(new Date(st))) || bad(400, '重复结束日期不能早于开始日期');
    const cap = vCap(f), n = free(c, st, st + dur * MIN);
    if (cap > n) return ok(createRes(null, x.base, shortage(n, st, dur)), 'ok', 100003);
    const [m, msg] = newMeeting(u, c, f, {start_time: stamp(st), duration: dur, loop, room_capacity: cap, meeting_type: '1',
        loop_end_time: loopEnd === null ? '' : L.fmtDate(new Date(loopEnd))});
    const sub = m.live === '1' ? 100000 : st - now() <= 15 * MIN ? 100001 : 0;
    return ok(createRes(m, x.base, sub === 100001 ? {message: '会议已创建，距开始不足15分钟，是否立即开始会议？'} : {}), msg, sub);
});
def('meeting/create_now', 'user', (f, u, x) => {
    const c = needCompany(u);
    vTitle(f);
    const cap = vCap(f);
    const run = meetings.find(m => m.creator_id === u.id && m.state === 1);
    if (run) return ok(createRes(run, x.base, {message: `您有一个会议正在进行中（${run.title}），是否立即进入？`}), 'ok', 100001);
    const due = meetings.find(m => m.creator_id === u.id && m.state === 0 && startMs(m) - 15 * MIN <= now() && now() <= endMs(m));
    if (due) {
        return ok(createRes(due, x.base, {message: `您在当前时段已有预约会议「${due.title}」，是否立即开始该会议？`,
            time: slotText(startMs(due), due.duration)}), 'ok', 100002);
    }
    const n = free(c, now(), now() + MIN);
    cap <= n || bad(400, `当前可用资源不足，剩余可用${Math.max(n, 0)}方`);
    const [m, msg] = newMeeting(u, c, f, {start_time: stamp(), duration: 60, loop: '0', loop_end_time: '', room_capacity: cap,
        meeting_type: '2', advance: '0', live: '2', webinar: '2'});
    return ok(createRes(m, x.base), msg);
});
def('meeting/my_list', 'user', (f, u) => {
    const list = meetings.filter(m => m.creator_id === u.id && m.state < 2)
        .sort((a, b) => (b.state - a.state) || (startMs(a) - startMs(b)));
    return ok(page(list, f.page).map(m => listItem(m, u)));
});
const meetingOf = id => byId(meetings, id) || bad(404, '会议不存在');
def('meeting/detail', 'user', (f, u, x) => {
    const m = meetingOf(f.id);
    (m.creator_id === u.id || (bound(u) && u.company_id === m.company_id)) || bad(403, '无权查看该会议');
    return ok(Object.assign(pick(m, 'meeting_number title password start_time duration loop loop_end_time state ' +
        'meeting_type create_time source_id ' + SWITCHES.join(' ')), links(m, x.base), {
        meeting_id: m.id, room_capacity: String(m.room_capacity), name: creatorName(m), time_type: startable(m) ? 1 : 2,
        type: m.creator_id === u.id ? 1 : 2, user_id: m.creator_id, time: HOURS}));
});
def('meeting/update', 'user', (f, u) => {
    const m = meetingOf(f.id);
    m.creator_id === u.id || bad(403, '只有会议创建者可以修改会议');
    m.state === 0 || bad(400, '会议已开始，无法修改');
    const st = vStart(f.start_time), dur = vDur(f.duration), to = st + dur * MIN;
    const res = {message: '', userName: '', time: '', msg: ''};
    const clash = meetings.find(o => o !== m && o.creator_id === u.id && o.state < 2 && overlaps(o, st, to));
    if (clash) {
        return ok(Object.assign(res, {message: `该时段您已有会议「${clash.title}」（${slotText(startMs(clash), clash.duration)}）`,
            userName: u.name}), 'ok', 50004);
    }
    const n = free(companyOf(m), st, to, m);
    if (m.room_capacity > n) return ok(Object.assign(res, shortage(n, st, dur)), 'ok', 100003);
    Object.assign(m, {start_time: stamp(st), duration: dur});
    notice(u.id, '会议修改成功', `会议「${m.title}」已修改，开始时间 ${m.start_time}，时长${L.durText(dur)}`);
    return ok(Object.assign(res, {msg: '修改成功'}), '修改成功');
});
def('meeting/remove', 'user', (f, u) => {
    const m = meetingOf(f.id);
    m.creator_id === u.id || bad(403, '只有会议创建者可以取消会议');
    m.state === 1 && bad(400, '会议正在进行中，无法取消');
    m.state === 2 && bad(400, '会议已结束');
    meetings.splice(meetings.indexOf(m), 1);
    notice(u.id, '会议已取消', `会议「${m.title}」已取消`);
    return ok('会议已取消');
});
def('meeting/share', 'opt', (f, u, x) => {
    const m = byNumber(f.meeting_number, true), l = links(m, x.base);
    return ok(Object.assign(pick(m, 'title meeting_number password'), pick(l, 'tel_meeting_number h323_ip sip link'),
        {name: creatorName(m), time: m.start_time}));
});
def('meeting/start.html', 'user', (f, u) => {
    const m = meetingOf(f.meeting_id);
    m.creator_id === u.id || bad(403, '只有会议创建者可以开始会议');
    m.state < 2 || bad(400, '会议已结束');
    m.source_token = L.hex(16);
    start(m);
    return ok({source_id: m.creator_id, source_token: m.source_token, source_pmi: m.meeting_number});
});
def('meeting/query_user', 'open', f => {
    const m = byNumber(f.meeting_number), c = byId(users, m.creator_id), time = Math.floor(now() / 1000);
    const token = L.jwt({account: c.phone, password: '', uid: c.id, iat: time}, APP.secret);
    const sign = L.hmac(APP.secret, `${m.meeting_number}|${token}|${time}`).toString('hex');
    linkSigns[sign] = now();
    return ok({user_token: token, sign, time});
});
def('meeting/start_by_url', 'open', f => {
    checkSign(f);
    const m = byNumber(f.meeting_number), c = byId(users, m.creator_id), token = login(c);
    m.source_token = L.hex(16);
    start(m);
    const login_str = JSON.stringify(ok({token, name: c.name, phone: c.phone, id: c.id}, '登录成功'));
    return ok({login_str, meeting: {id: m.id, key: APP.key, secret: APP.secret, domain: APP.domain, source_id: c.id,
        source_token: m.source_token, source_pmi: +m.meeting_number}, user: {token, name: c.name}});
});
def('meeting/end', 'user', (f, u) => {
    const m = byNumber(f.meeting_number, true);
    m.creator_id === u.id || bad(403, '只有主持人可以结束会议');
    end(m);
    return ok('会议已结束');
});

def('meeting/check_password', 'open', f => {
    const m = byNumber(f.meeting_number, true);
    return ok('', 'ok', m.password ? 100009 : 0);
});
def('meeting/join', 'opt', f => {
    const name = f.name || '';
    (name.length >= 1 && name.length <= 30) || bad(400, '请输入参会名称');
    const m = byNumber(f.meeting_number);
    checkPwd(m, f.password);
    openCount(m) < m.room_capacity || bad(400, '会议人数已满');
    const res = {content: '', creator: '', meeting_number: m.meeting_number, title: m.title};
    return canEnter(m) ? ok(res) : ok(Object.assign(res, notStarted(m)), 'ok', 100008);
});
def('meeting/check_state', 'open', f => {
    const m = byNumber(f.meeting_number);
    return canEnter(m) ? ok({content: '', creator: ''}) : ok(notStarted(m), 'ok', 100008);
});
const attend = f => {
    const m = byNumber(f.meeting_number);
    checkPwd(m, f.password);
    canEnter(m) || bad(400, '会议尚未开始，请稍后再试');
    return m;
};
def('meeting/attend_by_url', 'opt', (f, u) => {
    attend(f);
    return ok({key: APP.key, secret: APP.secret, domain: APP.domain, name: u ? u.name : '访客' + L.digits(4)});
});
def('meeting/attend', 'open', f => {
    (f.key === APP.key && f.secret === APP.secret) || bad(401, 'key或secret错误');
    return ok(attend(f).meeting_number);
});
def('meeting/heartbeat', 'open', f => {
    const m = findNumber(f.meeting_number), r = m && openRecord(m);
    const p = r && findOpen(r, null, f.type === '1' ? userOf(f.user_id) : null, f.name);
    if (p) p.last_seen = stamp();
    return ok('');
});

def('record/list', 'user', (f, u) => {
    const from = L.parseDate(f.start_date), to = L.parseDate(f.end_date);
    const list = records.filter(r => {
        const d = L.parseDate(r.start_time.slice(0, 10));
        return visible(r, u) && (from === null || d >= from) && (to === null || d <= to);
    }).reverse();
    return ok(page(list, f.page).map(r => Object.assign(pick(r, 'id meeting_id meeting_number title start_time end_time state'),
        {duration: r.state === '1' ? '进行中' : L.durText(recMins(r)), name: byId(users, r.host_id).name})));
});
const recordOf = (id, u) => { const r = byId(records, id); return (r && visible(r, u)) ? r : bad(404, '记录不存在'); };
def('record/detail', 'user', (f, u) => {
    const r = recordOf(f.id, u);
    return ok(Object.assign(pick(r, 'id meeting_id meeting_number title start_time end_time meeting_type create_time h323 h323_ip'), {
        name: byId(users, r.host_id).name, duration: recMins(r),
        participants: r.participants.map(p => ({name: p.name, join_time: p.join_time, leave_time: p.leave_time || ''}))}));
});
def('record/delete', 'user', (f, u) => {
    recordOf(f.id, u).hidden_for.push(u.id);
    return ok('删除成功');
});

def('notice/list', 'user', (f, u) => {
    const rows = page(notices.filter(n => n.user_id === u.id).reverse(), f.page);
    const res = rows.map(n => pick(n, 'id title content time status'));
    rows.forEach(n => { n.status = 1; });
    return ok(res);
});
def('order/list', 'user', (f, u) => ok(page(orders.filter(o => o.user_id === u.id).reverse(), f.page)
    .map(o => pick(o, 'id order_num paystatus create_time total list'))));

// ---- the other routes ----
function uploadAvatar(f, files, base) {
    if (!userOf(f.token)) return {code: 401, message: '登录已失效，请重新登录', model: null};
    const file = files.file, ext = file && L.imageExt(file);
    if (!ext) return {code: 1, message: '请上传图片文件', model: null};
    if (file.length > 5 * 1024 * 1024) return {code: 1, message: '图片不能超过5MB', model: null};
    const name = L.hex(4) + '.' + ext;
    uploads[name] = file;
    return {code: 0, message: '上传成功', model: {visitUrl: `${base}/uploads/${name}`}};
}

// GET /appserver/d/show: the legacy API, plain JSON.
function legacy(q) {
    const t = userOf(q.token), u = t || byPhone(q.username);
    const me = () => ({state: 1, userid: u.id, pmi: u.pmi, token: t ? q.token : '', truename: u.name});
    if (!['changeuserinfo', 'activity_changepwd'].includes(q.m)) return {state: 0, msg: '未知接口'};
    if (!u) return {state: 0, msg: '用户不存在'};
    if (q.m === 'changeuserinfo') {
        if (q.flag !== 'pmi' || !/^\d{10,11}$/.test(q.value || '') || users.some(x => x !== u && x.pmi === q.value)) {
            return {state: 0, msg: '个人会议号不可用'};
        }
        u.pmi = q.value;
        return me();
    }
    if (u.password !== q.oldpassword) return {state: 0, msg: '原密码错误'};
    if (!pwdOk(q.newpassword)) return {state: 0, msg: '密码长度应为6-20位'};
    u.password = q.newpassword;
    revoke(u, q.token);
    return me();
}

const htmlPage = (title, body) => `<!DOCTYPE html><html lang="zh-CN"><head><meta charset="utf-8">` +
    `<meta name="viewport" content="width=device-width"><title>${title}</title></head><body><h3>${title}</h3>${body}</body></html>`;
const AGREEMENT = htmlPage('云会议用户协议', ['欢迎使用云会议。注册或使用本应用即表示您同意本协议。',
    '一、您应妥善保管账号和密码，并对账号下的行为负责。', '二、请勿利用会议服务传播违法或侵权内容。',
    '三、我们仅为提供会议服务而处理您的手机号等必要信息，不会向第三方出售。',
    '四、本协议的修改会在应用内公告。'].map(s => `<p>${s}</p>`).join(''));

// The web side of the scanned login: /qrlogin issues a code, /qrlogin?uuid= shows its state.
function qrPage(uuid, base) {
    if (!uuid) {
        uuid = L.hex(16);
        qrLogins[uuid] = {issued: now(), user_id: null};
    }
    const q = qrLogins[uuid], who = q && q.user_id && byId(users, q.user_id);
    const state = who ? `已由 ${who.name} 确认登录` : q && now() - q.issued < 2 * MIN ? '等待扫码确认' : '二维码已过期';
    const link = `/qrlogin?uuid=${encodeURIComponent(uuid)}`;
    return htmlPage('扫码登录', `<p>用云会议扫描二维码（内容如下）：</p><p id="code">${base}${link}&amp;type=web</p>` +
        `<p id="state">${state}</p><p><a href="${link}">刷新状态</a></p>`);
}

function getPage(p, base, q) {
    let m;
    if (p === '/agreement.html') return AGREEMENT;
    if (p === '/qrlogin') return qrPage(q.uuid, base);
    if ((m = /^\/j\/(\d+)$/.exec(p))) {
        const x = findNumber(m[1]), pwd = x && x.password ? `&amp;p=${encodeURIComponent(x.password)}` : '';
        return x && htmlPage('加入会议', `<p>${x.title} 会议号：${m[1]}</p><p><a href="melmeeting://meeting?t=j&amp;m=${m[1]}${pwd}">在云会议中打开</a></p>`);
    }
    if ((m = /^\/live\/(\d+)(\/settings)?$/.exec(p))) {
        const x = findNumber(m[1]);
        if (!x || x.live !== '1') return null;
        const l = links(x, base);
        return htmlPage(`直播：${x.title}`, m[2] ? `<p>推流地址：${l.live_rtmp}</p><p>推流密钥：${l.live_stream_key}</p>`
            : `<p>${x.state === 1 ? '直播中' : x.state === 0 ? '直播未开始' : '直播已结束'}</p>`);
    }
    return null;
}

const TYPES = {jpg: 'image/jpeg', png: 'image/png', webp: 'image/webp'};

function handle(req, body) {
    const url = new URL(req.url, 'http://x'), p = url.pathname, base = 'http://' + (req.headers.host || `127.0.0.1:${PORT}`);
    const q = Object.fromEntries(url.searchParams), type = req.headers['content-type'] || '';
    const mp = type.startsWith('multipart/') ? L.parseMultipart(body, type) : null;
    const f = Object.assign(q, mp ? mp.fields : Object.fromEntries(new URLSearchParams(body.toString())));
    const json = (obj, status = 200) => ({status, type: 'application/json; charset=utf-8', body: JSON.stringify(obj)});
    const cookieSid = (/(?:^|;\s*)SID=([0-9a-f]{32})/.exec(req.headers.cookie || '') || [])[1];
    const out = {};
    const x = {base, cookieSid, sid: () => cookieSid || out.sid || (out.sid = L.hex(16))};

    if (p === '/v2/upload/avatar') return json(uploadAvatar(f, mp ? mp.files : {}, base));
    const r = routes[p];
    if (r) {
        let res;
        try {
            const u = userOf(f.token);
            r.access === 'user' && !u && bad(401, '登录已失效，请重新登录');
            res = r.fn(f, r.access === 'open' ? null : u, x);
        } catch (e) {
            if (!e.bad) console.error(e);
            res = e.bad ? {code: e.code, sub_code: 0, msg: e.msg, res: null} : {code: 500, sub_code: 0, msg: '服务器内部错误', res: null};
        }
        const reply = json(res);
        if (out.sid) reply.cookie = `SID=${out.sid}; Path=/; HttpOnly`;
        return reply;
    }
    if (p === '/') return json(ok({name: 'meeting stand-in'}));
    if (p === '/outbox') return json(outbox.filter(o => !q.phone || o.phone === q.phone).slice(0, 200));
    if (p === '/appserver/d/show') return json(legacy(q));
    const up = /^\/uploads\/([0-9a-f]+\.(\w+))$/.exec(p);
    if (up && uploads[up[1]]) return {status: 200, type: TYPES[up[2]], body: uploads[up[1]]};
    const html = getPage(p, base, q);
    if (html) return {status: 200, type: 'text/html; charset=utf-8', body: html};
    return json({code: 404, sub_code: 0, msg: '接口不存在', res: null}, 404);
}

const server = http.createServer((req, res) => {
    const parts = [];
    req.on('data', d => parts.push(d));
    req.on('end', () => {
        const r = handle(req, Buffer.concat(parts));
        const headers = {'Content-Type': r.type};
        if (r.cookie) headers['Set-Cookie'] = r.cookie;
        res.writeHead(r.status, headers);
        res.end(r.body);
    });
});

// ---- socket.io events: each acked with {code, msg} ----
const io = require('socket.io')(server, {serveClient: false});
io.on('connection', sock => {
    const on = (event, fn) => sock.on(event, (data, ack) => {
        let reply;
        try {
            const d = data || {};
            reply = {code: 200, msg: fn(d, userOf(d.token))};
        } catch (e) {
            if (!e.bad) console.error(e);
            reply = e.bad ? {code: e.code, msg: e.msg} : {code: 500, msg: '服务器内部错误'};
        }
        if (typeof ack === 'function') ack(reply);
    });
    on('openMeeting', (d, u) => {
        u || bad(401, '登录已失效，请重新登录');
        const m = byId(meetings, d.meeting_id) || findNumber(d.meeting_number) || bad(404, '会议不存在');
        m.creator_id === u.id || bad(403, '只有会议创建者可以开启会议');
        m.state < 2 || bad(400, '会议已结束');
        enter(m, u, d.name, sock);
        return '会议已开启';
    });
    on('joinMeeting', (d, u) => {
        const m = byNumber(d.meeting_number);
        canEnter(m) || bad(400, '会议尚未开始');
        enter(m, u, d.name, sock);
        return '已加入会议';
    });
    on('quitMeeting', (d, u) => {
        const m = byNumber(d.meeting_number, true), r = openRecord(m);
        if (m.state !== 1 || !r) return '已退出会议';
        const p = findOpen(r, sock.id, u, d.name);
        if (!p) return '已退出会议';
        Object.assign(p, {leave_time: stamp(), type: String(d.type || '1')});
        const host = (u && u.id === m.creator_id) || p.user_id === m.creator_id;
        if (host || !openOf(r).length) end(m);
        return '已退出会议';
    });
});

server.listen(PORT, '127.0.0.1', () => console.log(`meeting stand-in server listening on http://127.0.0.1:${PORT}`));
