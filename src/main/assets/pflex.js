// Shared by the SDK's pages: the registration fields from the page's query, and the page's
// entries (its inputs) kept through the storage bridge.
var PFLEX = {
	fields: (location.search.split('fields=')[1] || '').split(',').filter(String),
	eachInput: function (action) {
		Array.prototype.forEach.call(document.querySelectorAll('input[id]'), action);
	},
	restoreState: function () {
		PFLEX.eachInput(function (input) {
			var value = PflexStorage.getItem(input.id);
			if (value != null) {
				input.type == 'checkbox' ? input.checked = value == 'true' : input.value = value;
			}
		});
	},
	StorageUtil: {
		saveState: function () {
			PFLEX.eachInput(function (input) {
				PflexStorage.setItem(input.id, String(input.type == 'checkbox' ? input.checked : input.value));
			});
		}
	},
	NativeStorage: {
		clearState: function () {
			PFLEX.eachInput(function (input) { PflexStorage.removeItem(input.id); });
		}
	}
};
