// Stand-in for the app's backend (not to be had here). It serves
// /sec_jio/index.php/ser_login_registration/<endpoint> on 127.0.0.1 at the port it is given,
// keeps users, requests and the drivers' answers in memory, and seeds the picker lists from
// data.json. Start: node stubs/backend/server.js PORT
const express = require('express');
const multer = require('multer');
const fs = require('fs');
const os = require('os');
const path = require('path');

const port = Number(process.argv[2] || 8093);
const lists = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const uploads = fs.mkdtempSync(path.join(os.tmpdir(), 'backend-uploads-'));
const upload = multer({
  storage: multer.diskStorage({
    destination: uploads,
    filename: (req, file, done) => done(null, `${Date.now()}-${path.basename(file.originalname)}`),
  }),
});
const NEAR_KM = 50;

const users = [];
const requests = [];
const answers = []; // {req_id, driver_id, status: 'accepted' | 'rejected'}

const USER_FIELDS = ['trans_type', 'owner_driver', 'company_indivi', 'vehicle_details', 'vehicle_type', 'vehicle_size',
  'material_type', 'packing_type', 'trans_name', 'trans_email', 'trans_mobile', 'trans_city', 'trans_address',
  'trans_password', 'latitude', 'longitude'];
const FILE_FIELDS = ['trans_photo', 'trans_dri_lice', 'vehicle_rc_book'];
const REQUEST_FIELDS = ['req_desc', 'req_from_date', 'req_to_date', 'req_time', 'req_address', 'req_desti_address',
  'req_appx_budget', 'vehicle_type', 'vehicle_size', 'material_type', 'packing_type'];

const title = (list, id) => (lists[list].find((item) => item.id === id) || {}).m_title || '';
const cityName = (id) => (lists.city_arry.find((city) => city.city_id === id) || {}).city_name || '';
const today = () => new Date().toISOString().slice(0, 10);
const userById = (id) => users.find((user) => user.trans_id === id);
const answerOf = (reqId, driverId) => answers.find((a) => a.req_id === reqId && a.driver_id === driverId);

// Copies the form's fields onto the user (a new user's missing ones are empty); a file part
// replaces the stored file, an empty one keeps it.
function applyForm(user, body, files, host) {
  USER_FIELDS.forEach((field) => {
    if (body[field] !== undefined) user[field] = body[field];
    else if (user[field] === undefined) user[field] = '';
  });
  FILE_FIELDS.forEach((field) => {
    const file = files.find((f) => f.fieldname === field);
    if (file) user[field] = `http://${host}/uploads/${file.filename}`;
    else if (user[field] === undefined) user[field] = '';
  });
}

function distanceKm(lat1, lng1, lat2, lng2) {
  const rad = (deg) => (deg * Math.PI) / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 6371 * 2 * Math.asin(Math.sqrt(a));
}

function near(type, body) {
  return users.filter((user) => user.trans_type === type
    && distanceKm(Number(body.latitude), Number(body.longitude), Number(user.latitude), Number(user.longitude)) <= NEAR_KM);
}

const requestRow = (r) => ({
  req_id: r.req_id, req_date: r.req_date, req_lat: r.req_lat, req_long: r.req_long,
  ...Object.fromEntries(REQUEST_FIELDS.map((field) => [field, r[field]])),
  vehicle_type: title('vehicle_type_arry', r.vehicle_type), vehicle_size: title('vehicle_size_arry', r.vehicle_size),
  material_type: title('material_type_arry', r.material_type), packing_type: title('packing_type_arry', r.packing_type),
});

function matchedRow(r, driver) {
  const customer = userById(r.trans_id);
  const answer = answerOf(r.req_id, driver.trans_id);
  return {
    ...requestRow(r), acc_status: answer && answer.status === 'accepted' ? '1' : '0',
    trans_by_name: customer.trans_name, trans_photo: customer.trans_photo, trans_by_mobile: customer.trans_mobile,
    trans_by_city: cityName(customer.trans_city), trans_by_address: customer.trans_address,
    trans_by_email: customer.trans_email, id_proof: customer.trans_dri_lice,
  };
}

const matchedRequests = (driver) => requests.filter((r) => r.vehicle_type === driver.vehicle_type
  && (answerOf(r.req_id, driver.trans_id) || {}).status !== 'rejected');

const driverRow = (driver, r) => ({
  req_date: r.req_date, driver_id: driver.trans_id, company_indivi: driver.company_indivi, owner_type: driver.owner_driver,
  trans_name: driver.trans_name, trans_photo: driver.trans_photo, trans_address: driver.trans_address,
  trans_city: cityName(driver.trans_city), trans_email: driver.trans_email, trans_mobile: driver.trans_mobile,
  trans_dri_lice: driver.trans_dri_lice, vehicle_rc_book: driver.vehicle_rc_book,
  vehicle_size: title('vehicle_size_arry', driver.vehicle_size), vehicle_type: title('vehicle_type_arry', driver.vehicle_type),
});

const acceptedDrivers = (r) => answers.filter((a) => a.req_id === r.req_id && a.status === 'accepted')
  .map((a) => driverRow(userById(a.driver_id), r));

function answer(body, status) {
  const driver = userById(body.trans_id);
  const request = requests.find((r) => r.req_id === body.req_id);
  if (!driver || !request) return { error: 'fail' };
  const existing = answerOf(request.req_id, driver.trans_id);
  if (existing) existing.status = status;
  else answers.push({ req_id: request.req_id, driver_id: driver.trans_id, status });
  return { error: 'success' };
}

const endpoints = {
  get_register(body, files, host) {
    if (body.frm_mode !== 'get_register') return lists;
    if (users.some((user) => user.trans_mobile === body.trans_mobile)) return { error: 'exist' };
    const user = { trans_id: String(users.length + 1) };
    applyForm(user, body, files, host);
    users.push(user);
    return { error: 'success' };
  },
  get_login(body) {
    const user = users.find((u) => u.trans_type === body.trans_type && u.trans_password === body.trans_password
      && body.trans_mobile !== '' && (u.trans_mobile === body.trans_mobile || u.trans_email === body.trans_mobile));
    if (!user) return { trans_id: '0', error: 'invalid' };
    user.notification_token = body.notification_token;
    const { trans_id, trans_type, trans_name, trans_photo } = user;
    return { trans_id, trans_type, trans_name, trans_photo, error: 'success' };
  },
  get_forgot_password(body) {
    return { error: users.some((u) => u.trans_email !== '' && u.trans_email === body.trans_email) ? 'success' : 'not_found' };
  },
  my_profile(body) {
    const user = userById(body.trans_id);
    return user ? { ...user, error: 'success' } : { error: 'invalid' };
  },
  save_profile(body, files, host) {
    const user = userById(body.trans_id);
    if (!user) return { status: 'fail', error: 'invalid' };
    if (body.trans_email && users.some((u) => u !== user && u.trans_email === body.trans_email)) {
      return { status: 'fail', error: 'exist' };
    }
    applyForm(user, body, files, host);
    return { status: 'success' };
  },
  send_request(body) {
    if (!userById(body.trans_id)) return { error: 'fail' };
    const request = { req_id: String(requests.length + 1), trans_id: body.trans_id, req_date: today(),
      req_lat: body.latitude, req_long: body.longitude };
    REQUEST_FIELDS.forEach((field) => { request[field] = body[field]; });
    requests.push(request);
    return { error: 'success' };
  },
  my_request(body) {
    return { request_arry: requests.filter((r) => r.trans_id === body.trans_id).map(requestRow) };
  },
  my_matched_requests(body) {
    const driver = userById(body.trans_id);
    return { matched_request_arry: driver ? matchedRequests(driver).map((r) => matchedRow(r, driver)) : [] };
  },
  bid_request: (body) => answer(body, 'accepted'),
  reject_bid: (body) => answer(body, 'rejected'),
  near_by_warehouse(body) {
    return { near_driver_arry: near('0', body).map((driver) => ({ ...driverRow(driver, {}), latitude: driver.latitude, longitude: driver.longitude })) };
  },
  near_by_for_drivers(body) {
    return {
      near_warehouse_arry: near('1', body).map((c) => ({
        trans_name: c.trans_name, trans_address: c.trans_address, trans_photo: c.trans_photo, trans_city: cityName(c.trans_city),
        trans_email: c.trans_email, trans_mobile: c.trans_mobile, id_proof: c.trans_dri_lice, latitude: c.latitude, longitude: c.longitude,
      })),
    };
  },
  accepted_request_drivers(body) {
    const request = requests.find((r) => r.req_id === body.req_id && r.trans_id === body.trans_id);
    return { accepted_driver_arry: request ? acceptedDrivers(request) : [] };
  },
  my_notifications(body) {
    const user = userById(body.trans_id);
    if (!user) return { notification_arry: [] };
    if (user.trans_type === '0') {
      return { notification_arry: matchedRequests(user).filter((r) => !answerOf(r.req_id, user.trans_id)).map((r) => matchedRow(r, user)) };
    }
    return { notification_arry: requests.filter((r) => r.trans_id === user.trans_id).flatMap(acceptedDrivers) };
  },
};

const app = express();
app.use(express.urlencoded({ extended: false }));
app.use('/uploads', express.static(uploads));
app.post('/sec_jio/index.php/ser_login_registration/:endpoint', upload.any(), (req, res) => {
  const endpoint = endpoints[req.params.endpoint];
  if (!endpoint) return res.status(404).json({ error: 'unknown endpoint' });
  return res.json(endpoint(req.body || {}, req.files || [], req.headers.host));
});
app.listen(port, '127.0.0.1', () => console.log(`backend stand-in on http://127.0.0.1:${port}/`));
