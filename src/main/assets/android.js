// The page of the main screen. The app sends its state to window.nearbyReceive and its answers to
// the other window.nearby* functions; the page sends actions through NearbyAndroid.dispatch.
// The app sends its answers again with every state push, so a reply is applied in a way that a
// repeat changes nothing (`fresh` skips a text already applied).
(function () {
  'use strict';
  var state = {};
  var request = 0;
  var chatOpen = null;
  var last = {};
  // What like, edit and delete replies changed, kept over the next renders of the post lists.
  var likes = {}, edits = {}, deleted = {};
  // Post lists by the id of their <ul>.
  var lists = {};
  var thumbs = {};
  var flash = '';
  var channel = {}, profileCursor = null, comments = {}, share = {}, edit = {}, detailId = null, publication;
  // The channel form's cover: the gallery pick asked for last, its uploaded URL, and every pick it asked for.
  var cover = { request: 0, url: '', asked: {} }, upload = null;
  var CHUNK = 256 * 1024;

  function $(id) { return document.getElementById(id); }
  function send(action, payload) {
    if (window.NearbyAndroid) window.NearbyAndroid.dispatch(action, JSON.stringify(payload || {}));
  }
  function next() { request += 1; return request; }
  function parse(text) { try { return JSON.parse(text) || {}; } catch (e) { return {}; } }
  function fresh(name, text) { if (last[name] === text) return false; last[name] = text; return true; }
  function item(text, onClick) {
    var li = document.createElement('li');
    li.textContent = text;
    if (onClick) li.onclick = onClick;
    return li;
  }
  function button(text, onClick) {
    var b = document.createElement('button');
    b.textContent = text;
    b.onclick = function (event) { event.stopPropagation(); onClick(); };
    return b;
  }
  function checkbox(name, value, text, checked) {
    var label = document.createElement('label');
    var box = document.createElement('input');
    box.type = 'checkbox'; box.name = name; box.value = value; box.checked = checked;
    label.appendChild(box);
    label.appendChild(document.createTextNode(' ' + text));
    return label;
  }
  function fill(list, items, render) {
    list.textContent = '';
    (items || []).forEach(function (entry) { list.appendChild(render(entry)); });
  }
  function show(tab) {
    ['chats', 'feed', 'people', 'channels', 'listings', 'profile'].forEach(function (name) {
      $(name).hidden = name !== tab;
    });
  }
  function reveal(id) {
    $(id).hidden = false;
    if ($(id).scrollIntoView) $(id).scrollIntoView();
  }
  // A checkbox named "x[]" adds its value to the array x when checked; another checkbox gives a boolean.
  function formValues(form) {
    var out = {};
    Array.prototype.forEach.call(form.elements, function (el) {
      if (!el.name) return;
      var list = el.name.slice(-2) === '[]' ? el.name.slice(0, -2) : null;
      if (list) { out[list] = out[list] || []; if (el.checked) out[list].push(el.value); }
      else out[el.name] = el.type === 'checkbox' ? el.checked : el.value;
    });
    return out;
  }
  function onSubmit(id, handler) {
    $(id).onsubmit = function (event) { event.preventDefault(); handler(formValues(event.target), event.target); };
  }
  function setValues(form, values) {
    Object.keys(values).forEach(function (name) {
      var el = form.elements[name];
      if (!el || values[name] === undefined) return;
      if (el.type === 'checkbox') el.checked = !!values[name];
      else el.value = values[name] === null ? '' : values[name];
    });
  }
  // Fills a form from the snapshot only when the app's values changed, so the user's typing stays.
  function prefill(id, values) { if (fresh('form-' + id, JSON.stringify(values))) setValues($(id), values); }
  function showNotice() { $('notice').textContent = [state.notice, flash].filter(Boolean).join(' · '); }
  function readData(blob, done) {
    var reader = new FileReader();
    reader.onload = function () { done(String(reader.result)); };
    reader.onerror = function () { done(''); };
    reader.readAsDataURL(blob);
  }
  function uuid() {
    if (window.crypto && window.crypto.randomUUID) return window.crypto.randomUUID();
    return 'xxxxxxxx-xxxx-4xxx-8xxx-xxxxxxxxxxxx'.replace(/x/g, function () { return (Math.random() * 16 | 0).toString(16); });
  }
  // Hands a file to the app in chunks of at most 256 KiB (ChunkUploader), then calls done(error, id).
  function stage(file, done) {
    var id = uuid(), offset = 0;
    function call(op) { return window.NearbyAndroid ? window.NearbyAndroid.stagePostMedia(JSON.stringify(op)) : 'Загрузка недоступна'; }
    var error = call({ op: 'start', id: id, size: file.size, mime: file.type, name: file.name });
    if (error) return done(error);
    (function chunk() {
      if (offset >= file.size) return done('', id);
      readData(file.slice(offset, offset + CHUNK), function (data) {
        error = call({ op: 'chunk', id: id, offset: offset, data: data.split(',')[1] || '' });
        if (error) { call({ op: 'cancel' }); return done(error); }
        offset = Math.min(offset + CHUNK, file.size);
        $('publish-reply').textContent = 'Подготовка файла: ' + Math.floor(offset * 100 / file.size) + '%';
        chunk();
      });
    })();
  }

  function messageText(m) {
    if (m.deleted) return 'Сообщение удалено';
    if (m.geo) return 'Геопозиция: ' + m.geo.lat + ', ' + m.geo.lon;
    if (m.media) return (m.media === 'video' ? 'Видео' : 'Фото') + (m.caption ? ': ' + m.caption : '');
    if (m.kind === 'voice') return 'Голосовое сообщение';
    return m.text;
  }
  function renderMessage(m) {
    var open = null;
    if (m.geo) open = function () { send('chatMap', { id: m.id }); };
    else if (m.post) open = function () { openDetail(m.post); };
    else if (m.media || m.kind === 'voice') open = function () { send('chatMedia', { id: m.id }); };
    var li = item(messageText(m), m.deleted ? null : open);
    if (m.privatePhoto && !m.deleted) {
      if (thumbs[m.id]) {
        var img = document.createElement('img');
        img.src = thumbs[m.id]; img.alt = 'Превью';
        li.appendChild(img);
      } else if (thumbs[m.id] === '') li.appendChild(document.createTextNode(' (превью недоступно)'));
      else li.appendChild(button('Превью', function () { send('chatPreview', { id: m.id }); }));
    }
    if (m.mine) li.className = 'mine';
    return li;
  }
  function openDetail(id) {
    detailId = id;
    last.detail = null;
    lists['post-detail'] = [];
    renderPosts('post-detail');
    send('postDetails', { id: id, request: next() });
    reveal('detail');
  }
  function openComments(id, cursor) {
    comments = { id: id, request: next(), more: !!cursor };
    send('postComments', { id: id, cursor: cursor, request: comments.request });
    reveal('comments');
  }
  function shareTo(mode, to) {
    if (!share.id) return;
    var payload = { id: share.id, mode: mode, request: next() };
    // Only the reply to the latest list and the latest send are this share's; a new mode starts with no rows.
    if (to === undefined) { share.mode = mode; share.request = payload.request; $('share-targets').textContent = ''; }
    else { payload.to = to; share.sent = payload.request; }
    send('postShare', payload);
  }
  function renderPost(p) {
    p = Object.assign({}, p, edits[p.id], likes[p.id]);
    var blocks = p.blocks || [];
    var li = item((p.title ? p.title + ' — ' : '') + (p.body || '') + ' (' + (p.author || p.groupName || '') + ')', function () {
      openDetail(p.id);
      send('postViewed', { id: p.id });
      if (blocks.some(function (b) { return b.type === 'video'; })) send('postVideoWarm', { id: p.id });
    });
    li.setAttribute('data-post', p.id);
    var text = p.body || '';
    if (p.sharedFromId) li.appendChild(button('Исходная публикация', function () { openDetail(p.sharedFromId); }));
    if (p.cover && !p.coverFromVideo) li.appendChild(button('Обложка', function () { send('postPhoto', { id: p.id, block: -1 }); }));
    blocks.forEach(function (b, i) {
      var media = { id: p.id, block: i };
      if (b.type === 'image') li.appendChild(button('Фото', function () { send('postPhoto', media); }));
      else if (b.type === 'audio') li.appendChild(button('Аудио', function () { send('postAudio', media); }));
      else if (b.type === 'video' && b.playable) li.appendChild(button('Видео', function () { send('postVideo', media); }));
      else if (b.type === 'video') li.appendChild(document.createTextNode(b.processing ? ' Видео обрабатывается ' : ' Видео по ссылке '));
      else if (b.content && b.content !== p.body) li.appendChild(document.createTextNode(' ' + b.content + ' '));
      if (b.type !== 'image' && b.type !== 'audio' && !b.playable) text += ' ' + b.content;
    });
    (text.match(/https?:\/\/[^\s<>"']+/g) || []).filter(function (url, i, all) { return all.indexOf(url) === i; }).forEach(function (url) {
      li.appendChild(button(url, function () { send('openPostLink', { url: url }); }));
    });
    li.appendChild(button((p.liked ? '♥ ' : '♡ ') + p.likesCount, function () { send('like', { id: p.id, liked: !p.liked, request: next() }); }));
    li.appendChild(button('Комментарии ' + p.commentsCount, function () { openComments(p.id); }));
    li.appendChild(button('Поделиться', function () {
      share = { id: p.id };
      $('share-reply').textContent = '';
      shareTo('channels');
      reveal('share');
    }));
    li.appendChild(button('На сайте', function () { send('site', { screen: 'post', id: p.id }); }));
    if (p.canEdit) li.appendChild(button('Изменить', function () { send('editLoad', { id: p.id, kind: 'post', request: next() }); }));
    if (p.canDelete) li.appendChild(button('Удалить', function () { send('deletePost', { id: p.id }); }));
    return li;
  }
  function renderPosts(only) {
    Object.keys(lists).forEach(function (id) {
      if ((!only || only === id) && $(id)) fill($(id), lists[id].filter(function (p) { return !deleted[p.id]; }), renderPost);
    });
  }
  // Photo and video cells of a grid; extra tells the app which grid (channel, profile, or the feed).
  function grid(list, photos, videos, extra) {
    var cells = (photos || []).map(function (m) { return [m, true]; }).concat((videos || []).map(function (m) { return [m, false]; }));
    fill(list, cells, function (cell) {
      return item(cell[1] ? 'Фото' : 'Видео', function () { send('gridMedia', Object.assign({ id: cell[0].key, photos: cell[1] }, extra)); });
    });
  }
  function more(source) {
    if (source === 'channel' && channel.cursor) send('channelWall', { id: channel.id, cursor: channel.cursor });
    if (source === 'profile' && profileCursor) send('profileSection', { section: 'materials', cursor: profileCursor, request: next() });
  }

  window.nearbyReceive = function (text) {
    state = parse(text);
    showNotice();
    fill($('contacts'), state.contacts, function (c) {
      var li = item(c.name + (c.online ? ' • в сети' : '') + (c.unread ? ' (' + c.unread + ')' : ''), function () {
        chatOpen = c.id; send('openContact', { id: c.id });
      });
      li.appendChild(button('Позвонить', function () { send('call', { id: c.id }); }));
      if (c.conversationId) li.appendChild(button('Пропущенные звонки', function () { send('contactCalls', { id: c.conversationId, request: next() }); }));
      return li;
    });
    fill($('groups'), state.groups, function (g) {
      return item(g.name, function () { chatOpen = g.id; send('openGroup', { id: g.id }); });
    });
    $('chat').hidden = !state.conversation;
    fill($('messages'), state.messages, renderMessage);
    lists.posts = state.posts || [];
    renderPosts('posts');
    $('feed-more').hidden = !state.feedHasMore;
    $('feed-error').textContent = state.feedError || (state.feedLoading ? 'Загрузка…' : '');
    $('feed-retry').hidden = !state.feedError;
    grid($('feed-media'), state.photos, state.videos, {});
    var chosen = state.feedCategories || [];
    fill($('categories'), state.categories, function (c) {
      var on = chosen.indexOf(c.id) >= 0;
      return item((on ? '✓ ' : '') + c.label, function () {
        send('feedCategories', { ids: on ? chosen.filter(function (id) { return id !== c.id; }) : chosen.concat(c.id) });
      });
    });
    if (publication !== undefined && state.publication !== publication) { $('publish-form').reset(); $('publish-file').value = ''; }
    publication = state.publication;
    var picked = formValues($('publish-form')).categories || [];
    $('publish-categories').textContent = '';
    (state.categories || []).forEach(function (c) {
      $('publish-categories').appendChild(checkbox('categories[]', c.label, c.label, picked.indexOf(c.label) >= 0));
    });
    $('publication').textContent = state.publicationError || state.publicationNotice || '';
    fill($('channel-list'), state.channels, function (ch) {
      var li = item(ch.title + (ch.description ? ' — ' + ch.description : ''), function () { send('channelWall', { id: ch.id }); });
      li.appendChild(button('На сайте', function () { send('site', { screen: 'channel', id: ch.id }); }));
      li.appendChild(button('Изменить', function () { send('editLoad', { id: ch.id, kind: 'group', request: next() }); }));
      return li;
    });
    fill($('listing-chats'), state.listingChats, function (l) {
      return item(l.title + ': ' + l.name + ' — ' + l.last, function () { send('listingOpen', { id: l.id }); });
    });
    $('listing-error').textContent = state.listingError || '';
    $('listing-more').hidden = !state.listingNext;
    var thread = state.listingThread;
    $('listing-thread').hidden = !state.listingKey;
    $('listing-title').textContent = thread ? thread.title + ' — ' + thread.name : '';
    $('listing-history').hidden = !state.listingBefore;
    $('listing-call').hidden = !(thread && thread.callAllowed);
    $('listing-status').textContent = state.listingThreadError || (state.listingThreadLoading ? 'Загрузка…' : state.listingSending ? 'Отправка…' : '');
    fill($('listing-messages'), state.listingMessages, renderMessage);
    $('balance').textContent = state.balance === null || state.balance === undefined ? '—' : state.balance;
    var me = state.profile, map = state.peopleMap || {};
    if (me) {
      prefill('profile-form', { name: me.name, city: me.city, about: me.bio });
      prefill('social-form', {
        region: me.region, city: me.city, street: me.street, house: me.house, birthday: me.birthday,
        lat: me.lat === null || me.lat === undefined ? map.lat : me.lat, lng: me.lng === null || me.lng === undefined ? map.lng : me.lng,
      });
    }
    prefill('network-form', state.socialSettings || {});
    prefill('phone-form', { phone: state.accountPhone || '' });
    $('phone-state').textContent = state.accountPhone ? state.accountPhone + (state.phoneVerified ? ' — подтверждён' : ' — не подтверждён') : 'Телефон не указан';
  };

  window.nearbyChatThumbnails = function (text) {
    if (!fresh('thumbs', text)) return;
    thumbs = parse(text);
    fill($('messages'), state.messages, renderMessage);
    fill($('listing-messages'), state.listingMessages, renderMessage);
  };
  window.nearbyPostDetail = function (text) {
    var data = parse(text);
    if (data.id !== detailId || !fresh('detail', text)) return;
    lists['post-detail'] = data.post ? [data.post] : [];
    renderPosts('post-detail');
    if (data.error) $('post-detail').appendChild(item('Не удалось загрузить публикацию'));
  };
  window.nearbyPostComments = function (text) {
    var data = parse(text);
    if (!fresh('comments', text)) return;
    $('comments-reply').textContent = data.error ? 'Не удалось загрузить комментарии'
      : (data.sent ? 'Комментарий отправлен. ' : '') + 'Всего: ' + data.total + (data.allowed === false ? ', комментарии закрыты' : '');
    if (data.error) return;
    if (!(comments.more && data.request === comments.request)) $('comment-list').textContent = '';
    (data.items || []).forEach(function (c) { $('comment-list').appendChild(item((c.author || '') + ': ' + (c.text || ''))); });
    comments.cursor = data.cursor;
    $('comments-more').hidden = !data.cursor;
  };
  window.nearbyPostDeleted = function (text) {
    var data = parse(text);
    if (data.error) { if (fresh('deleted', text)) { flash = 'Не удалось удалить публикацию'; showNotice(); } return; }
    if (!deleted[data.id]) { deleted[data.id] = true; renderPosts(); }
  };
  window.nearbyRefreshDone = function () {};
  window.nearbyProfileSettings = function (text) {
    var data = parse(text);
    if (!fresh('settings', text)) return;
    var message = data.error || 'Сохранено';
    if (data.action === 'profileInterests' && !data.error) {
      var ids = (state.profile && state.profile.interestIds) || [];
      $('interests').textContent = '';
      (data.items || []).forEach(function (c) { $('interests').appendChild(checkbox('interests[]', c.id, c.label, ids.indexOf(c.id) >= 0)); });
      message = 'Отметьте интересы (до 12) и сохраните';
    }
    if ((data.action === 'profileAddress' || data.action === 'profileLocation') && !data.error) {
      setValues($('social-form'), { lat: data.lat, lng: data.lng, region: data.region, city: data.city, street: data.street, house: data.house });
      message = 'Адрес: ' + [data.region, data.city, data.street, data.house].filter(Boolean).join(', ') + ' (' + data.lat + ', ' + data.lng + ')';
    }
    $('settings-reply').textContent = message;
  };
  window.nearbyContactCalls = function (text) {
    var data = parse(text);
    var contact = (state.contacts || []).filter(function (c) { return c.conversationId === data.id; })[0];
    $('calls').textContent = (contact ? contact.name + ': ' : '') + (!data.missed ? 'пропущенные звонки недоступны'
      : data.missed.length ? 'пропущенные звонки ' + data.missed.join(', ') : 'пропущенных звонков нет');
  };
  window.nearbyProfileLike = function (text) {
    var data = parse(text);
    if (data.error) { if (fresh('like', text)) { flash = 'Не удалось отметить публикацию'; showNotice(); } return; }
    if (likes[data.id] && likes[data.id].request >= data.request) return;
    likes[data.id] = { liked: data.liked, likesCount: data.likesCount, request: data.request };
    renderPosts();
  };
  window.nearbyPeople = function (text) {
    var data = parse(text);
    $('people-reply').textContent = data.error || (data.phase === 'add' ? 'Заявка отправлена' : '');
    if (data.phase !== 'list' || data.error) return;
    fill($('people-list'), data.people, function (p) {
      var li = item(p.name + (p.distance !== null && p.distance !== undefined ? ' — ' + p.distance + ' км' : ''));
      li.appendChild(button('Добавить', function () { send('peopleAdd', { id: p.id, request: next() }); }));
      return li;
    });
  };
  window.nearbyGroupCreated = function (text) {
    var data = parse(text);
    $('group-reply').textContent = data.error || 'Создана группа «' + data.name + '»';
  };
  window.nearbyChannelCreated = function (text) {
    var data = parse(text);
    $('channel-reply').textContent = data.error || data.notice || (data.channel ? 'Создан канал «' + data.channel.title + '»' : '');
  };
  window.nearbyPostUpload = function (text) {
    var data = parse(text);
    if (data.request !== upload) return;
    $('publish-reply').textContent = data.error || (data.phase === 'upload' ? 'Загрузка файла: ' + data.percent + '%' : 'Файл загружен, публикация отправлена');
  };
  window.nearbyEditReply = function (text) {
    var data = parse(text);
    if (cover.asked[data.request]) {
      if (data.request !== cover.request) return;
      cover.url = data.url || '';
      $('channel-reply').textContent = data.error || (data.url ? 'Обложка загружена' : '');
      return;
    }
    var saved = data.phase === 'saved' && data.post && { title: data.post.title, body: data.post.body, blocks: data.post.blocks, cover: data.post.cover };
    if (saved && JSON.stringify(edits[data.id]) !== JSON.stringify(saved)) {
      edits[data.id] = saved;
      renderPosts();
    }
    if (!fresh('edit', text)) return;
    $('edit-reply').textContent = data.error || data.notice || { saved: 'Сохранено', image: data.url ? 'Изображение загружено' : '', load: '' }[data.phase] || '';
    if (data.error) return;
    if (data.phase === 'image' && data.url) $('edit-form').elements[data.field].value = data.url;
    if (data.phase === 'load') {
      var m = data.model || {}, post = data.kind === 'post';
      edit = { id: data.id, kind: data.kind, cover: (post ? m.coverSource : m.coverUrl) || '', avatar: m.avatarUrl || '', body: m.body, blocks: m.blocks || [] };
      setValues($('edit-form'), { title: post ? m.title : m.name, text: post ? m.body : m.description, coverUrl: edit.cover, avatarUrl: edit.avatar });
      reveal('edit');
    }
  };
  window.nearbyPostShare = function (text) {
    var data = parse(text);
    if (data.request !== share.request && data.request !== share.sent) return;
    $('share-reply').textContent = data.error || data.notice || (data.rows && !data.rows.length ? 'Некуда отправить' : '');
    if (data.rows) fill($('share-targets'), data.rows, function (row) { return item(row.name, function () { shareTo(share.mode, row.id); }); });
  };
  window.nearbyAccountReply = function (text) {
    var data = parse(text);
    var done = { requestPhone: 'Код отправлен', confirmPhone: 'Телефон подтверждён', requestDeletion: 'Запрос на удаление отправлен' };
    var message = data.notice || (data.ok ? done[data.action] || 'Готово' : '');
    $('account-reply').textContent = message;
    if (fresh('account', text)) { flash = message; showNotice(); }
  };
  window.nearbyProfile = function (text) {
    var data = parse(text), box = $('profile-section');
    box.textContent = data.error ? 'Не удалось загрузить раздел' : '';
    function list(items, render) {
      var ul = document.createElement('ul');
      fill(ul, items, render);
      box.appendChild(ul);
      return ul;
    }
    function section(name, extra) { return function () { send('profileSection', Object.assign({ section: name, request: next() }, extra)); }; }
    if (data.error) return;
    if (data.section === 'friends') {
      list(data.friends, function (f) {
        var li = item(f.name + (f.mutual ? ' (взаимно)' : ''));
        li.appendChild(button('Профиль', section('person', { id: f.id })));
        li.appendChild(button('Удалить из друзей', section('friends', { remove: f.id })));
        return li;
      });
      list(data.blocked, function (u) {
        var li = item(u.name + ' (заблокирован)');
        li.appendChild(button('Разблокировать', section('friends', { unblock: u.id })));
        return li;
      });
    } else if (data.section === 'person') {
      var p = data.person || {};
      box.textContent = [p.name, p.city, p.bio, (p.interests || []).join(', ')].filter(Boolean).join(' — ');
    } else if (data.section === 'channels') {
      list((data.owned || []).concat(data.joined || []), function (g) {
        return item(g.title + (g.description ? ' — ' + g.description : ''), function () { show('channels'); send('channelWall', { id: g.id }); });
      });
    } else if (data.section === 'products') {
      list(data.listings, function (l) {
        return item(l.title + ' — ' + l.price + (l.active ? '' : ' (' + l.status + ')'), function () { show('listings'); send('listingDetail', { id: l.id, request: next() }); });
      });
    } else if (data.section === 'materials') {
      profileCursor = data.cursor || null;
      list([]).id = 'profile-posts';
      lists['profile-posts'] = data.posts || [];
      renderPosts('profile-posts');
      grid(list([]), data.photos, data.videos, { profile: true });
      if (profileCursor) box.appendChild(button('Ещё', function () { more('profile'); }));
    }
  };
  window.nearbyChannel = function (text) {
    var data = parse(text);
    channel = { id: data.id, cursor: data.cursor || null };
    $('channel-state').textContent = data.error ? 'Не удалось загрузить канал' : data.readable === false ? 'Стена канала закрыта' : '';
    lists['channel-posts'] = data.posts || [];
    renderPosts('channel-posts');
    grid($('channel-media'), data.photos, data.videos, { channel: true });
    $('channel-more').hidden = !channel.cursor;
  };
  window.nearbyListingDetail = function (text) {
    var data = parse(text), l = data.listing || {}, box = $('listing-detail');
    box.textContent = data.error ? 'Не удалось загрузить объявление' : l.title + ' — ' + l.price + ' ₽. ' + l.description +
      ' Продавец: ' + l.seller + (l.locationLabel ? ', ' + l.locationLabel : '') + (l.category ? '. ' + l.category : '');
    if (!data.error && !l.own && l.active) box.appendChild(button('Написать продавцу', function () { send('listingStart', { id: l.id }); }));
  };
  window.nearbyMarket = function (text) {
    var data = parse(text);
    if (data.error) { $('market').textContent = ''; $('market').appendChild(item('Не удалось загрузить объявления')); return; }
    fill($('market'), data.items || data.listings, function (l) {
      return item(l.title + (l.price !== undefined ? ' — ' + l.price : ''), function () {
        send('listingDetail', { id: l.id, request: next() });
      });
    });
  };
  window.nearbyAndroidBack = function () {
    if (state.conversation) send('closeChat');
    else if (state.listingKey) send('listingClose');
    else send('exit');
  };
  window.nearbyJumpToPost = function (id) {
    show('feed');
    var node = Array.prototype.filter.call($('posts').children, function (li) { return li.getAttribute('data-post') === id; })[0];
    if (node && node.scrollIntoView) node.scrollIntoView();
  };
  window.nearbyViewerMore = more;

  Array.prototype.forEach.call(document.querySelectorAll('nav button'), function (b) {
    b.onclick = function () {
      var tab = b.getAttribute('data-tab');
      show(tab);
      flash = '';
      showNotice();
      if (tab === 'feed') send('feed');
      if (tab === 'feed' && !(state.categories || []).length) send('feedCategoryList');
      if (tab === 'profile') send('profile');
      if (tab === 'listings') send('listingChats', { more: false, quiet: false });
      if (tab === 'channels') send('refreshScreen', { section: 'channels', request: next() });
    };
  });
  function each(selector, handler) {
    Array.prototype.forEach.call(document.querySelectorAll('[' + selector + ']'), function (b) {
      b.onclick = function () { handler(b.getAttribute(selector)); };
    });
  }
  each('data-theme', function (theme) { send('theme', { theme: theme }); });
  each('data-site', function (screen) { send('site', { screen: screen }); });
  each('data-section', function (section) { send('profileSection', { section: section, request: next() }); });
  each('data-close', function (id) { $(id).hidden = true; });
  each('data-attach', function (kind) { if (state.conversation) send('attach', { id: state.conversation, kind: kind }); });
  each('data-image', function (field) { send('editChooseImage', { field: field, request: next() }); });
  each('data-share', function (mode) {
    if (mode === 'copy') shareTo('copy', '');
    else if (mode === 'page') shareTo('channels', '');
    else shareTo(mode);
  });
  $('chat-close').onclick = function () { send('closeChat'); };
  $('chat-mute').onclick = function () { if (state.conversation) send('mute', { id: state.conversation }); };
  $('chat-location').onclick = function () { send('chatLocation'); };
  $('groups-open').onclick = function () { send('groups'); };
  $('listing-close').onclick = function () { send('listingClose'); };
  $('listing-more').onclick = function () { send('listingChats', { more: true, quiet: false }); };
  $('channel-cover').onclick = function () {
    cover = { request: next(), url: '', asked: cover.asked };
    cover.asked[cover.request] = true;
    $('channel-reply').textContent = '';
    send('editChooseImage', { field: 'coverUrl', request: cover.request });
  };
  $('listing-history').onclick = function () { send('listingHistory', { older: true, quiet: false }); };
  $('listing-call').onclick = function () { if (state.listingThread) send('listingCall', { id: state.listingThread.id }); };
  $('feed-more').onclick = function () { send('feedMore'); };
  $('feed-retry').onclick = function () { send('feedRetry'); };
  $('feed-category-list').onclick = function () { send('feedCategoryList'); };
  $('channel-more').onclick = function () { more('channel'); };
  $('comments-more').onclick = function () { if (comments.cursor) openComments(comments.id, comments.cursor); };
  $('people-contacts').onclick = function () { send('peopleContacts'); };
  $('profile-location').onclick = function () { send('profileLocation', { request: next() }); };
  $('profile-interests').onclick = function () { send('profileInterests', { request: next() }); };
  $('profile-notifications').onclick = function () { send('profileNotificationSettings'); };
  onSubmit('send-form', function (v, form) {
    if (state.conversation) send('sendText', { id: state.conversation, text: v.text });
    form.reset();
  });
  onSubmit('group-form', function (v, form) { send('chatCreateGroup', { title: v.title, request: next() }); form.reset(); });
  onSubmit('publish-form', function (v) {
    var post = { title: v.title, text: v.text, sections: v.text ? [{ type: 'text', content: v.text }] : [], categories: v.categories || [] };
    var file = $('publish-file').files && $('publish-file').files[0];
    upload = null;
    $('publish-reply').textContent = '';
    if (!file) return send('publish', post);
    stage(file, function (error, id) {
      if (error) { $('publish-reply').textContent = error; return; }
      post.sections.push({ type: file.type.split('/')[0], localFile: id });
      upload = next();
      send('publishWithMedia', { post: post, request: upload });
    });
  });
  onSubmit('comment-form', function (v, form) {
    if (!comments.id || !v.text.trim()) return;
    comments = { id: comments.id, request: next() };
    send('postComments', { id: comments.id, text: v.text, request: comments.request });
    form.reset();
  });
  onSubmit('edit-form', function (v) {
    if (!edit.id) return;
    var group = edit.kind === 'group';
    var fields = group ? { name: v.title, description: v.text } : { title: v.title, text: v.text };
    if (v.coverUrl && v.coverUrl !== edit.cover) fields.coverUrl = v.coverUrl;
    if (group && v.avatarUrl && v.avatarUrl !== edit.avatar) fields.avatarUrl = v.avatarUrl;
    // A post's text block follows its text; blocks with video or audio go unchanged, as the page has no asset ids to send back.
    if (!group && edit.blocks.every(function (b) { return b.type === 'text' || b.type === 'image'; })) {
      fields.sections = edit.blocks.map(function (b) { return { type: b.type, content: b.type === 'text' && b.content === edit.body ? v.text : b.content }; })
        .filter(function (b) { return b.content; });
    }
    send('editSave', { id: edit.id, kind: edit.kind, fields: fields, request: next() });
  });
  onSubmit('people-form', function (v) { send('peopleSearch', { radius: Number(v.radius), request: next() }); });
  onSubmit('channel-form', function (v, form) {
    var payload = { fields: { name: v.name, description: v.description }, interestText: v.interestText, request: next() };
    if (cover.url) payload.fields.coverUrl = cover.url;
    send('channelCreate', payload);
    form.reset();
    cover = { request: 0, url: '', asked: cover.asked };
  });
  onSubmit('listing-form', function (v, form) {
    if (state.listingThread) send('listingSend', { id: state.listingThread.id, text: v.text });
    form.reset();
  });
  onSubmit('market-form', function (v) {
    var map = state.peopleMap || {};
    send('market', { query: v.query, page: 1, lat: map.lat, lng: map.lng, radius: Number(v.radius), request: next() });
  });
  onSubmit('profile-form', function (v) { send('saveProfile', { name: v.name, about: v.about, city: v.city }); });
  onSubmit('phone-form', function (v) { send('requestPhone', { phone: v.phone, request: next() }); });
  onSubmit('code-form', function (v, form) {
    send('confirmPhone', { phone: $('phone-form').elements.phone.value, code: v.code, request: next() });
    form.reset();
  });
  onSubmit('deletion-form', function (v) { send('requestDeletion', { understood: v.understood, phrase: v.phrase, request: next() }); });
  onSubmit('address-form', function (v) { send('profileAddress', { query: v.query, request: next() }); });
  onSubmit('social-form', function (v) {
    var me = state.profile || {}, names = formValues($('profile-form'));
    v.name = names.name; v.about = names.about; v.avatar = me.avatar; v.cover = me.cover;
    v.lat = v.lat === '' ? null : Number(v.lat);
    v.lng = v.lng === '' ? null : Number(v.lng);
    v.request = next();
    send('saveSocialProfile', v);
  });
  onSubmit('network-form', function (v) { v.radius = Number(v.radius); v.request = next(); send('saveSocialNetwork', v); });
})();
