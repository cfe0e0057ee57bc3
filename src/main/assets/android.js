// The page of the main screen. The app sends its state to window.nearbyReceive and its answers to
// the other window.nearby* functions; the page sends actions through NearbyAndroid.dispatch.
(function () {
  'use strict';
  var state = {};
  var request = 0;
  var chatOpen = null;

  function $(id) { return document.getElementById(id); }
  function send(action, payload) {
    if (window.NearbyAndroid) window.NearbyAndroid.dispatch(action, JSON.stringify(payload || {}));
  }
  function next() { request += 1; return request; }
  function parse(text) { try { return JSON.parse(text); } catch (e) { return {}; } }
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
  function fill(list, items, render) {
    list.textContent = '';
    (items || []).forEach(function (entry) { list.appendChild(render(entry)); });
  }
  function show(tab) {
    ['chats', 'feed', 'people', 'channels', 'listings', 'profile'].forEach(function (name) {
      $(name).hidden = name !== tab;
    });
  }
  function formValues(form) {
    var out = {};
    Array.prototype.forEach.call(form.elements, function (el) { if (el.name) out[el.name] = el.value; });
    return out;
  }
  function onSubmit(id, handler) {
    $(id).onsubmit = function (event) { event.preventDefault(); handler(formValues(event.target), event.target); };
  }

  function messageText(m) {
    if (m.deleted) return 'Сообщение удалено';
    if (m.geo) return 'Геопозиция: ' + m.geo.lat + ', ' + m.geo.lon;
    if (m.media) return (m.media === 'video' ? 'Видео' : 'Фото') + (m.caption ? ': ' + m.caption : '');
    if (m.kind === 'voice') return 'Голосовое сообщение';
    return m.text;
  }
  function renderMessage(m) {
    var li = item(messageText(m), m.media || m.kind === 'voice' ? function () { send('chatMedia', { id: m.id }); } : null);
    if (m.mine) li.className = 'mine';
    return li;
  }
  function renderPost(p) {
    var li = item((p.title ? p.title + ' — ' : '') + p.body + ' (' + p.author + ')');
    li.appendChild(button('♥ ' + p.likesCount, function () { send('like', { id: p.id, liked: !p.liked, request: next() }); }));
    li.appendChild(button('Комментарии ' + p.commentsCount, function () { send('postComments', { id: p.id, request: next() }); }));
    li.appendChild(button('Поделиться', function () { send('postShare', { id: p.id, request: next() }); }));
    if (p.canDelete) li.appendChild(button('Удалить', function () { send('deletePost', { id: p.id }); }));
    li.id = 'post-' + p.id;
    return li;
  }

  window.nearbyReceive = function (text) {
    state = parse(text);
    $('notice').textContent = state.notice || '';
    fill($('contacts'), state.contacts, function (c) {
      return item(c.name + (c.online ? ' • в сети' : '') + (c.unread ? ' (' + c.unread + ')' : ''), function () {
        chatOpen = c.id; send('openContact', { id: c.id });
      });
    });
    fill($('groups'), state.groups, function (g) {
      return item(g.name, function () { chatOpen = g.id; send('openGroup', { id: g.id }); });
    });
    $('chat').hidden = !state.conversation;
    fill($('messages'), state.messages, renderMessage);
    fill($('posts'), state.posts, renderPost);
    $('feed-more').hidden = !state.feedHasMore;
    fill($('channel-list'), state.channels, function (ch) {
      return item(ch.title + (ch.description ? ' — ' + ch.description : ''), function () { send('channelWall', { id: ch.id }); });
    });
    fill($('listing-chats'), state.listingChats, function (l) {
      return item(l.title + ': ' + l.name + ' — ' + l.last, function () { send('listingOpen', { id: l.id }); });
    });
    $('listing-thread').hidden = !state.listingKey;
    fill($('listing-messages'), state.listingMessages, renderMessage);
    $('balance').textContent = state.balance === null || state.balance === undefined ? '—' : state.balance;
    var form = $('profile-form');
    if (state.profile && document.activeElement.form !== form) {
      form.elements.name.value = state.profile.name;
      form.elements.city.value = state.profile.city;
      form.elements.about.value = state.profile.bio;
    }
  };

  function reply(target) {
    return function (text) { $(target).textContent = typeof text === 'string' ? text : JSON.stringify(text); };
  }
  window.nearbyChatThumbnails = function () {};
  window.nearbyPostDetail = function () {};
  window.nearbyPostComments = function (text) {
    var data = parse(text);
    var box = $('comments');
    box.textContent = '';
    var list = document.createElement('ul');
    fill(list, data.comments, function (c) { return item((c.author || '') + ': ' + (c.text || c.body || '')); });
    box.appendChild(list);
  };
  window.nearbyPostDeleted = function (text) {
    var node = $('post-' + parse(text).id);
    if (node) node.remove();
  };
  window.nearbyRefreshDone = function () {};
  window.nearbyProfileSettings = reply('profile-reply');
  window.nearbyContactCalls = function () {};
  window.nearbyProfileLike = function () {};
  window.nearbyPeople = function (text) {
    var data = parse(text);
    fill($('people-list'), data.people, function (p) {
      var li = item(p.name + (p.distance !== null && p.distance !== undefined ? ' — ' + p.distance + ' км' : ''));
      li.appendChild(button('Добавить', function () { send('peopleAdd', { id: p.id, request: next() }); }));
      return li;
    });
  };
  window.nearbyGroupCreated = reply('notice');
  window.nearbyChannelCreated = reply('notice');
  window.nearbyPostUpload = reply('notice');
  window.nearbyEditReply = reply('notice');
  window.nearbyPostShare = function () {};
  window.nearbyAccountReply = reply('profile-reply');
  window.nearbyProfile = reply('profile-reply');
  window.nearbyChannel = function (text) {
    var data = parse(text);
    var box = $('channel-wall');
    box.textContent = '';
    var list = document.createElement('ul');
    fill(list, data.posts, renderPost);
    box.appendChild(list);
  };
  window.nearbyListingDetail = reply('listing-detail');
  window.nearbyMarket = function (text) {
    var data = parse(text);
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
    var node = $('post-' + id);
    if (node) node.scrollIntoView();
  };
  window.nearbyViewerMore = function (source) {
    if (source === 'channel') send('channelWall', { id: state.channelId, cursor: state.channelCursor });
  };

  Array.prototype.forEach.call(document.querySelectorAll('nav button'), function (b) {
    b.onclick = function () {
      var tab = b.getAttribute('data-tab');
      show(tab);
      if (tab === 'feed') send('feed');
      if (tab === 'profile') send('profile');
      if (tab === 'listings') send('listingChats', { more: false, quiet: false });
      if (tab === 'channels') send('refreshScreen', { section: 'channels', request: next() });
    };
  });
  Array.prototype.forEach.call(document.querySelectorAll('[data-theme]'), function (b) {
    b.onclick = function () { send('theme', { theme: b.getAttribute('data-theme') }); };
  });
  $('chat-close').onclick = function () { send('closeChat'); };
  $('listing-close').onclick = function () { send('listingClose'); };
  $('feed-more').onclick = function () { send('feedMore'); };
  onSubmit('send-form', function (v, form) {
    if (state.conversation) send('sendText', { id: state.conversation, text: v.text });
    form.reset();
  });
  onSubmit('group-form', function (v, form) { send('chatCreateGroup', { title: v.title, request: next() }); form.reset(); });
  onSubmit('publish-form', function (v, form) {
    send('publish', { title: v.title, text: v.text, sections: [{ type: 'text', content: v.text }] });
    form.reset();
  });
  onSubmit('people-form', function (v) { send('peopleSearch', { radius: Number(v.radius), request: next() }); });
  onSubmit('channel-form', function (v, form) {
    send('channelCreate', { name: v.name, description: v.description, request: next() });
    form.reset();
  });
  onSubmit('listing-form', function (v, form) {
    if (state.listingThread) send('listingSend', { id: state.listingThread.id, text: v.text });
    form.reset();
  });
  onSubmit('market-form', function (v) { send('market', { query: v.query, page: 1, request: next() }); });
  onSubmit('profile-form', function (v) { send('saveProfile', { name: v.name, about: v.about, city: v.city }); });
})();
